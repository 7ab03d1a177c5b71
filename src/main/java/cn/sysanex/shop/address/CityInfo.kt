/*
 * City entry for a picker that carries its area names; equality and hashing use only the name, so
 * area lists are ignored.
 */
package cn.sysanex.shop.address

import com.contrarywind.interfaces.IPickerViewData

data class CityInfo(
    val name: String,
    val area: List<String>
) : IPickerViewData {
    override fun getPickerViewText() = name

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CityInfo) return false
        return name == other.name
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }
}
