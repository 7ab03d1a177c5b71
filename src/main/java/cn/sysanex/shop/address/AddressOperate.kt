/*
 * Holds the province, city and area names chosen in the picker.
 */
package cn.sysanex.shop.address

data class AddressOperate(val province: String, val city: String, val area: String) {
}
