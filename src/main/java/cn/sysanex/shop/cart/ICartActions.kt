package cn.sysanex.shop.cart

import cn.sysanex.shop.api.bean.goods.CardProduct
import cn.sysanex.shop.api.bean.goods.CartInfo

/**
 * Each getter returns a callback. The final Int is the adapter position of the shop row.
 */
interface ICartActions {
    // 选择商家, selected, parentPos
    fun onClickShopAction(): (CartInfo, Boolean, Int) -> Unit
    // 选择商品, goods, selected, parentPos
    fun onClickProductAction(): (CardProduct, Boolean, Int) -> Unit
    // 商品数量更改, product, productNum, parentPos
    fun onProductNumChangeAction(): (CardProduct, Int, Int) -> Unit
    // 商品删除
    fun onProductDeleteAction(): (CartInfo, CardProduct, Int) -> Boolean
}
