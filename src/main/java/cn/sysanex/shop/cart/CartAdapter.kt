/*
 * Binds each CartInfo to one shop row, whose ViewCartItem draws the shop and its products. Clicks
 * in that view are forwarded to the ICartActions given through setCartActions. A row bound while
 * no actions are set gets no listeners, so setCartActions should run before binding.
 */
package cn.sysanex.shop.cart

import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.goods.CartInfo
import cn.sysanex.shop.cart.views.ViewCartItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CartAdapter(items: MutableList<CartInfo>) : BaseQuickAdapter<CartInfo, BaseViewHolder>(R.layout.item_cart, items), LoadMoreModule {
    private var actions: ICartActions? = null

    fun setCartActions(actions: ICartActions) {
        this.actions = actions
    }

    override fun convert(helper: BaseViewHolder, item: CartInfo) {
        val viewCart: ViewCartItem = helper.getView(R.id.view_cart_item)
        viewCart.updateUi(item)

        // helper.adapterPosition is read when a callback fires, not at bind time, so it follows
        // later moves of the row. The delete callback, however, passes the item captured at this
        // bind.
        actions?.let {
            // 选择商家
            viewCart.setClickShopAction { cartInfo, isSelected ->
                it.onClickShopAction().invoke(cartInfo, isSelected, helper.adapterPosition)
            }

            // 选择商品
            viewCart.setClickGoodsAction { product, isSelected ->
                it.onClickProductAction().invoke(product, isSelected, helper.adapterPosition)
            }

            // 商品数量更改
            viewCart.setProductNumChangeAction { product, num ->
                it.onProductNumChangeAction().invoke(product, num, helper.adapterPosition)
            }

            // 删除商品
            viewCart.setDeleteProductAction { product, _ ->
                it.onProductDeleteAction().invoke(item, product, helper.adapterPosition)
            }
        }
    }
}
