/*
 * Stateless helpers over lists of CartInfo shops and their CardProduct items. They total the
 * selected prices and quantities, set edit and selection flags in place, copy out only the
 * selected products, build a CreateOrderReq, and drop a product by id. Selection is kept only in
 * each product's isSelected flag, and a shop's "all selected" state is worked out from those
 * flags. Because the extension functions are members of this object, callers must bring them into
 * scope, for example with with(CartUtils).
 */
package cn.sysanex.shop.api.utils

import cn.sysanex.shop.api.bean.goods.CardProduct
import cn.sysanex.shop.api.bean.goods.CartInfo
import cn.sysanex.shop.api.business.CreateOrderGoods
import cn.sysanex.shop.api.business.CreateOrderReq

object CartUtils {
    /** 计算总价  */
    fun totalPrice(cartList: List<CartInfo>): Double {
        var total = 0.0
        if (cartList.isEmpty()) return total

        for (cart in cartList) {
            cart.products?.forEach {
                // A null price counts as 0.0, so that product adds nothing; quantity 3 at price
                // 2.5 adds 7.5 to the total.
                val price: Double = it.price?.toDouble() ?: 0.0
                if (it.isSelected) {
                    total += it.quantity * price
                }
            }
        }
        return total
    }

    /** 计算订单总数  */
    fun totalOrderNum(cartList: List<CartInfo>): Int {
        var num = 0
        if (cartList.isEmpty()) return num

        for (cart in cartList) {
            cart.products?.forEach {
                if (it.isSelected) {
                    // This counts units, not product lines: two selected products with quantities
                    // 2 and 3 give 5.
                    num += it.quantity
                }
            }
        }
        return num
    }

    ///////////////////////////////////////////////////////////////////////////
    // CartInfo
    ///////////////////////////////////////////////////////////////////////////
    fun List<CartInfo>.switchEditMode(isEditMode: Boolean) {
        if (isEmpty()) return

        forEach {
            it.editMode = isEditMode
            it.products?.forEach { prod ->
                prod.editMode = isEditMode
            }
        }
    }

    fun List<CartInfo>.selectAll(isSelected: Boolean) {
        if (isEmpty()) return

        forEach { cart ->
            cart.products?.forEach {
                it.isSelected = isSelected
            }
        }
    }

    fun CartInfo.isSelectedAll(): Boolean {
        // A shop with a null or empty product list is never fully selected, so one such shop makes
        // the list-level check false too.
        if (products.isNullOrEmpty()) return false

        products?.forEach {
            if (!it.isSelected) return false
        }
        return true
    }

    fun List<CartInfo>.isSelectedAll(): Boolean {
        if (isEmpty()) return false

        forEach {
            if (!it.isSelectedAll()) return false
        }
        return true
    }

    fun CartInfo.selectedProducts(): List<CardProduct> {
        return products?.filter { it.isSelected } ?: emptyList()
    }

    fun List<CartInfo>.selectedCarts(): List<CartInfo> {
        if (isEmpty()) return this

        return mapNotNull {
            val products = it.selectedProducts()
            if (products.isNotEmpty()) {
                // Each kept shop is a new CartInfo that shares the selected CardProduct objects,
                // and shops with no selected product are dropped.
                CartInfo(it.companyLogo, it.companyName, products, it.supplier_id)
            } else {
                null
            }
        }
    }

    fun CartInfo.selectAllProduct(isSelected: Boolean) {
        products?.forEach { it.isSelected = isSelected }
    }

    fun List<CartInfo>.toCreateOrderReq(addressId: Long): CreateOrderReq {
        val list = mutableListOf<CreateOrderGoods>()
        forEach { cart ->
            cart.products?.forEach {
                // Every product goes in whatever its isSelected flag is, so any filtering by
                // selection has to happen before this call, for example with selectedCarts().
                list.add(CreateOrderGoods(it.id, it.quantity))
            }
        }
        return CreateOrderReq(list, addressId)
    }

    fun CartInfo.deleteProduct(product: CardProduct): Boolean {
        if (products.isNullOrEmpty()) return false

        // This matches by id, not identity, and swaps in a new filtered list that drops every
        // entry with that id.
        val delProduct = products?.find { it.id == product.id }
        if (delProduct == null) {
            return false
        } else {
            products = products?.filter { delProduct.id != it.id }
            return true
        }
    }
}
