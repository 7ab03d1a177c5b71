package cn.sysanex.shop.api.bean.goods

import android.os.Parcelable
import cn.sysanex.shop.api.bean.order.OnlineProduct
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * One cart line; id is the product id. The selection travels in the parcel, so an order screen
 * counts what was selected.
 */
@Parcelize
data class CardProduct(
    val display_image: String?,
    val id: Long,
    val name: String?,
    var quantity: Int,
    val stock: Int,
    val price: String?,
    val market_price: String?,
    var isSelected: Boolean = true
) : Parcelable {
    /**
     * Declared in the body, so it stays out of equals, hashCode and copy. It is not parcelled, so
     * a copy read from a parcel starts at false.
     */
    @IgnoredOnParcel
    var editMode = false
}

/**
 * Null texts become empty strings, and the third field is always 0L.
 */
fun CardProduct.toOnlineProduct(supplierId: Long): OnlineProduct =
    OnlineProduct(display_image ?: "", name ?: "", 0L, price ?: "", id, quantity, supplierId)
