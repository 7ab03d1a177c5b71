/*
 * Binds consume records into list rows, with price, shop, time and type label text taken from
 * extension functions on ConsumeRecordInfo. The type tag's colour comes from one of those
 * extensions, while its background drawable is picked here from the record's type. It implements
 * LoadMoreModule so the list can append pages.
 */
package cn.sysanex.shop.mine.consume

import android.widget.TextView

import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.account.ConsumeRecordInfo
import cn.sysanex.shop.api.bean.account.feeText
import cn.sysanex.shop.api.bean.account.shopName
import cn.sysanex.shop.api.bean.account.typeDesc
import cn.sysanex.shop.api.bean.account.typeLineTextColor
import cn.sysanex.shop.api.bean.account.typeText

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanravio.lib.base.wrapper.RWrapper

class ConsumeAdapter(items: MutableList<ConsumeRecordInfo>) :
    BaseQuickAdapter<ConsumeRecordInfo, BaseViewHolder>(R.layout.item_consume, items), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: ConsumeRecordInfo) {
        helper.setText(R.id.tv_consume_price, item.feeText())
        helper.setText(R.id.tv_consume_name, item.shopName())
        // created_at is passed as the argument for the consume_time format string, so its final
        // text depends on that resource.
        helper.setText(R.id.tv_consume_time, RWrapper.getString(R.string.consume_time, item.created_at))
        helper.setText(R.id.tv_consume_label, item.typeDesc())
        helper.getView<TextView>(R.id.tv_line).run {
            text = item.typeText()
            setTextColor(item.typeLineTextColor())
            background = typeLineBgColor(item)
        }
    }

    /**
     * Type 1 gives a blue background and type 3 a gray one. Every other value, such as 2 or an
     * unknown code, falls through to red.
     */
    private fun typeLineBgColor(info: ConsumeRecordInfo) = when (info.type) {
        1 -> RWrapper.getDrawable(R.drawable.shape_blue_hint_radius)
        3 -> RWrapper.getDrawable(R.drawable.shape_gray_hint_radius)
        else -> RWrapper.getDrawable(R.drawable.shape_red_hint_radius)
    }
}
