/*
 * Cart presenter contract: a list-data presenter of CartInfo that changes a product's quantity,
 * deletes a product and provides an ICartActions.
 */
package cn.sysanex.shop.cart

import cn.sysanex.shop.api.bean.goods.CardProduct
import cn.sysanex.shop.api.bean.goods.CartInfo
import cn.sysanex.shop.views.IListDataContact

interface ICartPresenter: IListDataContact.IListDataPresenter<CartInfo> {
    fun updateCartProduct(product: CardProduct, num: Int, position: Int)

    fun deleteProduct(cartInfo: CartInfo, product: CardProduct, position: Int)

    fun cartActions(): ICartActions
}
