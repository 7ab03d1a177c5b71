/*
 * Shows one online order as a card with a shop header, the order's product list and a totals row.
 * Each constructor inflates the same layout and links the shop header's click to the stored
 * supplier. Because of this, the shop action can fire only after updateUi has stored a non-null
 * supplier. updateUi pushes the supplier, products and order into the child views. The goods
 * action is not kept here but is passed directly to the totals row, which calls it with its own
 * stored order.
 */
package cn.sysanex.shop.mine.consume.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.goods.ShopInfo
import cn.sysanex.shop.api.bean.order.OnlineOrderInfo
import com.lanravio.lib.base.clickWithTrigger

class ViewOnlineItem : LinearLayout {

    /**
     * updateUi replaces this each time it runs, with null when the order has no supplier. The
     * header click reads it when the click fires and does nothing while it is null.
     */
    private var shopInfo: ShopInfo? = null

    private var clickGoodsAction: (OnlineOrderInfo) -> Unit = {}
    private var clickShopAction: (ShopInfo) -> Unit = {}

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.view_online_item, this)
        findViewById<ViewEnterShop>(R.id.view_enter_shop).clickWithTrigger {
            shopInfo?.let { clickShopAction.invoke(it) }
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.view_online_item, this)
        findViewById<ViewEnterShop>(R.id.view_enter_shop).clickWithTrigger {
            shopInfo?.let { clickShopAction.invoke(it) }
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.view_online_item, this)
        findViewById<ViewEnterShop>(R.id.view_enter_shop).clickWithTrigger {
            shopInfo?.let { clickShopAction.invoke(it) }
        }
    }

    fun setClickGoodsAction(action: (OnlineOrderInfo) -> Unit) {
        findViewById<ViewOnlineOrderTotal>(R.id.view_online_total)
            .setClickGoodsAction(action)
    }

    fun setClickShopAction(action: (ShopInfo) -> Unit) {
        clickShopAction = action
    }

    /**
     * When isFromDetail is true, the shop header gets false as its second argument and the total
     * row is hidden.
     */
    fun updateUi(info: OnlineOrderInfo, isFromDetail: Boolean = false) {
        shopInfo = info.supplier
        // When the supplier is null the header is not touched and keeps whatever it showed before.
        // The same applies to the product list below when products is null.
        info.supplier?.let {
            findViewById<ViewEnterShop>(R.id.view_enter_shop)
                .updateUi(it.companyShortName, !isFromDetail)
        }

        info.products?.let {
            findViewById<ViewOnGoods>(R.id.view_online_goods).updateUi(it)
        }

        // The totals row is updated even when it is then hidden, so its stored order always
        // matches the latest updateUi.
        findViewById<ViewOnlineOrderTotal>(R.id.view_online_total).updateUi(info)
        findViewById<ViewOnlineOrderTotal>(R.id.view_online_total).visibility =
            if (isFromDetail) View.GONE else View.VISIBLE
    }
}
