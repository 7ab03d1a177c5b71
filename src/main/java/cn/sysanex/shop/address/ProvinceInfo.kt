/*
 * Province entry for a picker that carries its cities; equality and hashing use only the name, so
 * city lists are not compared.
 */
package cn.sysanex.shop.address

import com.contrarywind.interfaces.IPickerViewData

data class ProvinceInfo(
    val name: String,
    val city: List<CityInfo>
) : IPickerViewData {

    override fun getPickerViewText() = name

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProvinceInfo) return false
        return name == other.name
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }
}
