/*
 * Wraps one account record with display helpers that turn its numeric type into a signed fee, a
 * shop label, type strings and a line color, each resolved through RWrapper resources. Each helper
 * branches on type on its own, so codes outside 0 to 3 fall to defaults.
 */
package cn.sysanex.shop.api.bean.account

import cn.sysanex.shop.api.R
import cn.sysanex.shop.api.bean.goods.ShopInfo
import com.lanravio.lib.base.wrapper.RWrapper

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

/**
 * Types 1, 2 and 3 get a minus prefix, so a fee of "5.00" shows as "-5.00"; type 0 and unknown
 * codes show fee unchanged.
 */
fun ConsumeRecordInfo.feeText(): String {
    return when (type) {
        1, 2, 3 -> {
            "-$fee"
        }
        else -> {
            fee
        }
    }
}

fun ConsumeRecordInfo.shopName(): String {
    val companyShortName = supplier?.companyShortName
    // A null supplier or an empty short name falls back to the overdue_recycle label only for type
    // 3, and every other type gets an empty string.
    return if (companyShortName.isNullOrEmpty()) {
        if (type == 3) RWrapper.getString(R.string.overdue_recycle) else ""
    } else {
        companyShortName
    }
}

fun ConsumeRecordInfo.typeText(): String {
    return when (type) {
        0 -> RWrapper.getString(R.string.recharge)
        1 -> RWrapper.getString(R.string.offline)
        2 -> RWrapper.getString(R.string.online)
        3 -> RWrapper.getString(R.string.overdue)
        else -> ""
    }
}

fun ConsumeRecordInfo.typeDesc(): String {
    return when (type) {
        0 -> RWrapper.getString(R.string.recharge)
        1 -> RWrapper.getString(R.string.consume_score)
        2 -> RWrapper.getString(R.string.consume_score)
        3 -> RWrapper.getString(R.string.recycle_score)
        else -> ""
    }
}

fun ConsumeRecordInfo.typeLineTextColor(): Int = when (type) {
    0 -> RWrapper.getColor(R.color.red)
    1 -> RWrapper.getColor(R.color.blue_hint)
    2 -> RWrapper.getColor(R.color.red)
    3 -> RWrapper.getColor(R.color.white)
    else -> RWrapper.getColor(R.color.red)
}
