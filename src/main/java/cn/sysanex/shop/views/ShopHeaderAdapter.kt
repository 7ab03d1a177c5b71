/*
 * Binds each ShopInfo to an item_shop_header cell, showing its short company name and its logo
 * loaded with Glide. LoadMoreModule is mixed in, so the base adapter's load-more support is
 * available to its host.
 */
package cn.sysanex.shop.views

import android.widget.ImageView
import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.goods.ShopInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanravio.lib.base.DensityUtil
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.views.GlideApp

class ShopHeaderAdapter(items: MutableList<ShopInfo>) : BaseQuickAdapter<ShopInfo, BaseViewHolder>(R.layout.item_shop_header, items), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: ShopInfo) {
        helper.setText(R.id.tv_shop,item.companyShortName)
        val imageView = helper.getView<ImageView>(R.id.imv_shop)
        // The logo is decoded as a square 48dp a side (for example 144px at density 3) and
        // center-cropped. One gray color drawable shows while it loads and another if loading
        // fails.
        val length = DensityUtil.dp2px(48f)
        GlideApp.with(context)
                .load(item.companyLogo)
                .override(length,length)
                .placeholder(RWrapper.getDrawable(R.color.bg_gray))
                .centerCrop()
                .error(RWrapper.getDrawable(R.color.gray))
                .into(imageView)

    }

}
