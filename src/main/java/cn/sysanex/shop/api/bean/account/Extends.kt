/*
 * Groups the extra store and terminal fields attached to an offline payment detail.
 */
package cn.sysanex.shop.api.bean.account

data class Extends(
        val amount: Int,
        val reciever_id: String,
        val store_address: String,
        val store_name: String,
        val terminal: String,
        val timestamp: String
)
