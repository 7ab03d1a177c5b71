/*
 * Binds each cart product row by loading its image with rounded corners, showing its name and
 * price, and wiring a quantity stepper and a checkbox back to two callbacks the owner registers.
 * Both callbacks start as no-ops, so a row bound before its setter is called reports nothing. Each
 * bind gives the stepper and checkbox new listeners that capture the current item, so a recycled
 * row reports the product it shows now rather than the one it showed before.
 */
package cn.sysanex.shop.cart.views

import android.widget.CheckBox
import android.widget.ImageView

import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.goods.CardProduct

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanravio.lib.base.DensityUtil
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.views.GlideApp
import com.lanravio.lib.views.NumOperatorView

class CartGoodsAdapter(items: MutableList<CardProduct>) :
    BaseQuickAdapter<CardProduct, BaseViewHolder>(R.layout.item_cart_goods, items) {
    companion object {
        val TAG = CartGoodsAdapter::class.java.name
    }

    /**
     * Built once per adapter and applied to every image load, so each row gets the same center
     * crop and corner radius of 10dp converted to pixels.
     */
    private val options = RequestOptions()
        .transform(CenterCrop(), RoundedCorners(DensityUtil.dp2px(10f)))
    private var selectGoodsAction: ((product: CardProduct, select: Boolean) -> Unit) = { _: CardProduct, _: Boolean -> }
    private var numChangeAction: ((product: CardProduct, num: Int) -> Unit) = { _: CardProduct, _: Int -> }

    fun setSelectGoodsAction(action: (product: CardProduct, select: Boolean) -> Unit) {
        this.selectGoodsAction = action
    }

    fun setNumChangeAction(action: (product: CardProduct, num: Int) -> Unit) {
        this.numChangeAction = action;
    }

    override fun convert(helper: BaseViewHolder, item: CardProduct) {
        val img = helper.getView<ImageView>(R.id.iv_cart_image)

        // A plain colour is the placeholder: the row's old drawable is released to the pool when
        // this load clears the previous request, so it can't be drawn meanwhile.
        GlideApp.with(context)
            .load(item.display_image)
            .placeholder(RWrapper.getDrawable(R.color.bg_gray))
            .error(RWrapper.getDrawable(R.color.gray))
            .apply(options)
            .into(img)

        helper.setText(R.id.tv_cart_name, item.name)
        helper.setText(R.id.tv_cart_price, item.price)

        val numView=helper.getView<NumOperatorView>(R.id.v_goods_num)
        numView.num = item.quantity
        // The listener is replaced on every bind rather than added, so a recycled row never keeps
        // a callback for its earlier product.
        numView.setNumChangeAction{num->
            numChangeAction(item,num)
        }

        helper.getView<CheckBox>(R.id.cb_goods_select).apply {
            // Setting the state here still runs the listener left from this row's previous bind,
            // with that bind's item; the pressed check below is what keeps that call from reaching
            // selectGoodsAction.
            isChecked=item.isSelected
            setOnCheckedChangeListener { buttonView, isChecked ->
                // react only to user taps, not to programmatic state changes on rebind
                if (buttonView.isPressed) {
                    selectGoodsAction(item, isChecked)
                }
            }
        }

    }

}
