/*
 * Holds the cart lines of one shop and passes them between screens as a Parcelable.
 */
package cn.sysanex.shop.api.bean.goods

import android.os.Parcelable
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * The cart lines of one shop.
 */
@Parcelize
data class CartInfo(
    val companyLogo: String?,
    val companyName: String?,
    var products: List<CardProduct>?,
    val supplier_id: Long
) : Parcelable {
    /**
     * Not written to the parcel, so it is false again after a transfer.
     */
    @IgnoredOnParcel
    var editMode = false
}
