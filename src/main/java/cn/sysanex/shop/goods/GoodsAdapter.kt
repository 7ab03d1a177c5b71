/*
 * Binds GoodsInfo items into grid cards with name, price, pay count, shop info and images, and
 * supports loading more. The source field, set through setSource, picks the layout. On the shop
 * detail screen, shop info is hidden and the two columns get outer margins. On other screens the
 * margins are cleared. Goods pictures are loaded as fixed-size squares.
 */
package cn.sysanex.shop.goods

import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager

import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.goods.GoodsInfo

import cn.sysanex.shop.api.configs.Configs
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanravio.lib.base.BaseApp
import com.lanravio.lib.base.DensityUtil
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.views.GlideApp

class GoodsAdapter( items: MutableList<GoodsInfo>) :
    BaseQuickAdapter<GoodsInfo, BaseViewHolder>(R.layout.item_goods,items), LoadMoreModule {
    /**
     * This starts as the home source. Call setSource before binding, because rows already bound
     * keep their layout until they are bound again.
     */
    private var source = Configs.SOURCE_GOODS_HOME
    /**
     * Square edge in pixels: screen width minus 2×16dp minus another 16dp. For example, 1080px at
     * 3x density gives 1080 − 96 − 48 = 936.
     */
    private val size = DensityUtil.getScreenWidth(BaseApp.instance) - 2 * DensityUtil.dp2px(16f) - DensityUtil.dp2px(16f)
    override fun convert(helper: BaseViewHolder, item: GoodsInfo) {
        helper.setText(R.id.tv_good_name,item.name)
        helper.setText(R.id.tv_good_price,item.price.toString())
        helper.setText(R.id.tv_pay_num, RWrapper.getString(R.string.goods_pay_num,item.payNum))
        helper.setText(R.id.tv_shop_name,item.shopName)

        // The divider, shop avatar and shop name are hidden only for the shop detail source.
        val hideShopInfo = source == Configs.SOURCE_GOODS_SHOP_DETAIL
        helper.setGone(R.id.line,hideShopInfo)
        helper.setGone(R.id.imv_head,hideShopInfo)
        helper.setGone(R.id.tv_shop_name,hideShopInfo)
        val goodsImage = helper.getView<ImageView>(R.id.imv_good)
        //当需要短时间加载多张图片时，尽可能使用 override().centerCrop() 减小占用内存
        GlideApp.with(context).load(item.icon)
            .placeholder(RWrapper.getDrawable(R.color.bg_gray))
            .error(RWrapper.getDrawable(R.color.gray))
            .override(size,size)
            .centerCrop()
            .into(goodsImage)

        GlideApp.with(context).load(item.shopIcon)
            .placeholder(RWrapper.getDrawable(R.color.bg_gray))
            .error(RWrapper.getDrawable(R.color.gray))
            .centerCrop()
            .into(helper.getView<ImageView>(R.id.imv_head))
        val goodsView =helper.getView<CardView>(R.id.view_goods)
        val layoutParams = goodsView.layoutParams
        if(layoutParams is GridLayoutManager.LayoutParams){
            if(source==Configs.SOURCE_GOODS_SHOP_DETAIL) {
                // Header rows are subtracted so the first goods item counts as 0. With one header,
                // position 1 gives 0 (14dp left margin) and position 2 gives 1 (14dp right
                // margin).
                val pos = (helper.adapterPosition - headerLayoutCount)%2
                layoutParams.run {
                    leftMargin = if(pos == 0) DensityUtil.dp2px(14f) else 0
                    rightMargin = if(pos == 0) 0 else DensityUtil.dp2px(14f)
                }
            }else {
                // Views are recycled, so margins are reset here in case the view still has
                // shop-detail margins.
                layoutParams.run {
                    leftMargin = 0
                    rightMargin = 0
                }
            }
        }
        // Setting the params again makes the view lay itself out with the new margins.
        goodsView.layoutParams = layoutParams
    }

    fun setSource(source: Int) {
        this.source = source
    }
}
