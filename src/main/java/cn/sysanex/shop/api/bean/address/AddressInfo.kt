package cn.sysanex.shop.api.bean.address

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One delivery address; is_default is 1 for the member's default address.
 */
@Parcelize
data class AddressInfo(
    val id: Long,
    val receiver: String?,
    val receiver_phone: String?,
    val province: String?,
    val city: String?,
    val area: String?,
    val address: String?,
    var is_default: Int
) : Parcelable
