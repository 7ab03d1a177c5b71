/*
 * A single-row view that inflates item_offline_goods, the same layout ConsumeOfflineAdapter binds,
 * and fills it from an OfflineOrderInfo. updateUi stores the order and draws the supplier logo,
 * short name, creation time and pay fee. setClickItemAction makes a tap anywhere on the view pass
 * the stored order to the action.
 */
package cn.sysanex.shop.mine.consume.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.order.OfflineOrderInfo

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lanravio.lib.base.DensityUtil
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.views.GlideApp

class ViewOfflineItem : LinearLayout {
    /**
     * Stays null until updateUi runs, so a tap before then does nothing.
     */
    private var orderInfo: OfflineOrderInfo? = null
    private val options = RequestOptions()
        .transform(CenterCrop(), RoundedCorners(DensityUtil.dp2px(10f)))

    constructor(context: Context) : super(context) {
        inflate(getContext(), R.layout.item_offline_goods, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(getContext(), R.layout.item_offline_goods, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(getContext(), R.layout.item_offline_goods, this)
    }

    fun setClickItemAction(action: (OfflineOrderInfo) -> Unit) {
        // Replaces any earlier click listener on this view; the order is read at tap time, so a
        // later updateUi changes which order is passed.
        setOnClickListener {
            orderInfo?.let { action.invoke(it) }
        }
    }

    fun updateUi(info: OfflineOrderInfo) {
        this.orderInfo = info

        // A missing supplier or logo falls back to an empty string, and gray is shown both while
        // loading and on failure.
        GlideApp.with(context).load(info.supplier?.companyLogo ?: "")
            .placeholder(RWrapper.getDrawable(R.color.gray))
            .error(RWrapper.getDrawable(R.color.gray))
            .apply(options).into(findViewById<ImageView>(R.id.imv_goods))

        // A missing supplier or name leaves the shop text blank instead of throwing.
        findViewById<TextView>(R.id.tv_consume_shop).text = info.supplier?.companyShortName ?: ""
        findViewById<TextView>(R.id.tv_consume_time).text = info.created_at
        // Uses the same score string resource as the adapter rows, but fills it with pay_fee.
        findViewById<TextView>(R.id.tv_consume_score).text =
            RWrapper.getString(R.string.consume_type_score_text, info.pay_fee)
    }
}
