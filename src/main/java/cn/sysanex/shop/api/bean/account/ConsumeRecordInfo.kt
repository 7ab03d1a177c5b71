package cn.sysanex.shop.api.bean.account

import cn.sysanex.shop.api.bean.goods.ShopInfo

/**
 * Account record whose type code drives every display helper in ConsumeRecordInfoKt; supplier may
 * be absent.
 */
data class ConsumeRecordInfo(
        val created_at: String,
        val employee_id: Long,
        val fee: String,
        val id: Long,
        val number: String,
        val supplier: ShopInfo?,
        val supplier_id: String,
        val type: Int,
        val updated_at: String
)
