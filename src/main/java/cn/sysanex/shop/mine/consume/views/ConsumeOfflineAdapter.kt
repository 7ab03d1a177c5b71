/*
 * Binds each ConsumeOfflineInfo in the list to an item_offline_goods row, showing a rounded,
 * center-cropped icon loaded through Glide, the name, a formatted time and a score string. The
 * list passed in is handed straight to the base adapter, and the same row layout is also inflated
 * by ViewOfflineItem.
 */
package cn.sysanex.shop.mine.consume.views

import android.widget.ImageView

import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.order.ConsumeOfflineInfo

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanravio.lib.base.DensityUtil
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.utils.TimeUtils
import com.lanravio.lib.views.GlideApp

class ConsumeOfflineAdapter(items: MutableList<ConsumeOfflineInfo>) :
    BaseQuickAdapter<ConsumeOfflineInfo, BaseViewHolder>(R.layout.item_offline_goods, items) {
    /**
     * Built once per adapter and reused for every row; the crop runs first and then rounds the
     * corners of the cropped image, with a radius of 10dp converted to pixels.
     */
    private val options = RequestOptions()
        .transform(CenterCrop(), RoundedCorners(DensityUtil.dp2px(10f)))

    override fun convert(helper: BaseViewHolder, item: ConsumeOfflineInfo) {
        val imv = helper.getView<ImageView>(R.id.imv_goods)
        // White shows while the image loads and gray if the load fails.
        GlideApp.with(context).load(item.icon)
            .placeholder(RWrapper.getDrawable(R.color.white))
            .error(RWrapper.getDrawable(R.color.gray))
            .apply(options).into(imv)

        helper.setText(R.id.tv_consume_shop, item.name)
        helper.setText(R.id.tv_consume_time, TimeUtils.getTime(TimeUtils.SDF_YMDHM, item.time))
        helper.setText(R.id.tv_consume_score, RWrapper.getString(R.string.consume_type_score_text, item.score))
    }

}
