/*
 * Binds each OnlineProduct to an item_online_goods row, loading display_image through Glide with
 * the same center crop and 10dp rounded corners as the offline adapter, then filling in the name,
 * price and quantity.
 */
package cn.sysanex.shop.mine.consume.views

import android.widget.ImageView

import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.order.OnlineProduct

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanravio.lib.base.DensityUtil
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.views.GlideApp

class ConsumeOnlineAdapter(items: MutableList<OnlineProduct>) :
    BaseQuickAdapter<OnlineProduct, BaseViewHolder>(R.layout.item_online_goods, items) {
    private val options = RequestOptions()
        .transform(CenterCrop(), RoundedCorners(DensityUtil.dp2px(10f)))

    override fun convert(helper: BaseViewHolder, item: OnlineProduct) {
        val imv = helper.getView<ImageView>(R.id.imv_goods)
        GlideApp.with(context).load(item.display_image)
            .placeholder(RWrapper.getDrawable(R.color.white))
            .error(RWrapper.getDrawable(R.color.gray))
            .apply(options).into(imv)

        helper.setText(R.id.tv_goods_name, item.name)
        // The price and count text is set before the visibility checks, so a hidden view still
        // holds the current item's values.
        helper.setText(R.id.tv_goods_price, "￥${item.price}")
        helper.setText(R.id.tv_goods_count, "X${item.quantity}")

        // An empty price string hides the price, and a quantity of zero or below hides the count,
        // so "X0" never shows; both checks run for every row, so a recycled row becomes visible
        // again when its new item has values.
        helper.setGone(R.id.tv_goods_price, item.price.isEmpty())
        helper.setGone(R.id.tv_goods_count, item.quantity <= 0)
    }

}
