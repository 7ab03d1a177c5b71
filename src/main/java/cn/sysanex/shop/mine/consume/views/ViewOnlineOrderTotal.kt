/*
 * Shows an order's item count and paid amount, with a text that hands the order to a
 * caller-supplied action when clicked. Every constructor inflates the layout and binds that text's
 * click to the current action, passing the last order given to updateUi. updateUi must run before
 * any click, because onlineInfo is lateinit and reading it before it is set throws.
 * setClickGoodsAction can be called at any time, since the click reads the field only when it
 * fires.
 */
package cn.sysanex.shop.mine.consume.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.order.OnlineOrderInfo
import cn.sysanex.shop.api.bean.order.totalCount
import com.lanravio.lib.base.clickWithTrigger
import com.lanravio.lib.base.wrapper.RWrapper

class ViewOnlineOrderTotal : LinearLayout {

    /**
     * Assigned only in updateUi, and read by the order-text click.
     */
    private lateinit var onlineInfo: OnlineOrderInfo

    private var clickGoodsAction: (OnlineOrderInfo) -> Unit = {}

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.view_online_order_total, this)
        findViewById<TextView>(R.id.tv_look_order).clickWithTrigger {
            clickGoodsAction.invoke(onlineInfo)
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.view_online_order_total, this)
        findViewById<TextView>(R.id.tv_look_order).clickWithTrigger {
            clickGoodsAction.invoke(onlineInfo)
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.view_online_order_total, this)
        findViewById<TextView>(R.id.tv_look_order).clickWithTrigger {
            clickGoodsAction.invoke(onlineInfo)
        }
    }

    fun setClickGoodsAction(action: (OnlineOrderInfo) -> Unit) {
        clickGoodsAction = action
    }

    fun updateUi(info: OnlineOrderInfo) {
        onlineInfo = info

        // The count comes from the totalCount extension on OnlineOrderInfo and is filled into the
        // look_order_num_hint string resource.
        findViewById<TextView>(R.id.tv_total_count).text = RWrapper.getString(R.string.look_order_num_hint, info.totalCount())
        // Puts the fullwidth currency sign U+FFE5 before pay_fee, with the value shown as it is,
        // without number formatting.
        findViewById<TextView>(R.id.tv_total_price).text = "\uffe5${info.pay_fee}"
    }
}
