/*
 * Describes one offline payment with its order, status, amounts and supplier; extends and supplier
 * are nullable, so readers must handle their absence.
 */
package cn.sysanex.shop.api.bean.account

import cn.sysanex.shop.api.bean.goods.ShopInfo

data class OfflinePayDetail(
        val amounts: String,
        val created_at: String,
        val employee_id: Long,
        val extends: Extends?,
        val order_id: Long,
        val pay_fee: String,
        val pay_no: String,
        val pay_status: Int,
        val payment_id: Int,
        val supplier: ShopInfo?,
        val supplier_id: Int,
        val updated_at: String
)
