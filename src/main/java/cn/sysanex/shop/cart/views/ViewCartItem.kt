/*
 * Shows one cart section, with the shop header view above that shop's product list, both inflated
 * from one layout. Callers register actions, which are passed on to the two child views, then call
 * updateUi for each cart. The shop check action reads the CartInfo stored by the latest updateUi,
 * so a check made before the first update is dropped.
 */
package cn.sysanex.shop.cart.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.goods.CardProduct
import cn.sysanex.shop.api.bean.goods.CartInfo

class ViewCartItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    companion object {
        val TAG = ViewCartItem::class.java.name
    }
    /**
     * Holds the cart from the latest updateUi; it is null until then.
     */
    private var cartInfo: CartInfo? = null
    init {
        inflate(getContext(), R.layout.view_cart_item, this)
    }

    fun setClickShopAction(action: ((shop: CartInfo, checked: Boolean) -> Unit)) {
        findViewById<ViewCartShop>(R.id.view_cart_shop).setCheckShopCartAction { checked ->
            cartInfo?.let { action(it, checked) }
        }
    }

    fun setClickGoodsAction(action: ((product: CardProduct, select: Boolean) -> Unit)) {
        findViewById<ViewCartGoods>(R.id.view_cart_goods).setSelectGoodsAction(action)
    }

    fun setProductNumChangeAction(action: (product: CardProduct, num: Int) -> Unit) {
        findViewById<ViewCartGoods>(R.id.view_cart_goods).setUpdateGoodsAction(action)
    }

    /**
     * A long press on a product row calls this action with the product and its list position, and
     * the Boolean it returns is passed back as the long-click result.
     */
    fun setDeleteProductAction(action: (product: CardProduct, pos: Int) -> Boolean) {
        findViewById<ViewCartGoods>(R.id.view_cart_goods).setOnLongPressedAction(action)
    }

    fun updateUi(info: CartInfo) {
        cartInfo=info;
        findViewById<ViewCartShop>(R.id.view_cart_shop).updateUi(info)
        // When products is null the goods list is cleared, so no previous cart's rows stay.
        findViewById<ViewCartGoods>(R.id.view_cart_goods).updateUi(info.products ?: emptyList())
    }
}
