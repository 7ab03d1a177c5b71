package shopstub

import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.math.BigDecimal
import java.math.RoundingMode
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

// In-memory state of the stand-in shop server. Every class has defaults on all constructor
// parameters so Gson can build it from shop-data.json; field names follow the seed file.

internal class Company(var id: Long = 0, var name: String = "", var logo: String = "")

internal class Member(
    var id: Long = 0, var telephone: String = "", var password: String = "", var real_name: String = "",
    var nickname: String = "", var sex: Int = 0, var status: Int = 1, var avatar: String = "",
    var company_id: Long = 0, var income: BigDecimal = BigDecimal.ZERO, var outcome: BigDecimal = BigDecimal.ZERO,
    var balance: BigDecimal = BigDecimal.ZERO
)

internal class Supplier(
    var id: Long = 0, var companyName: String = "", var companyShortName: String = "", var companyLogo: String = "",
    var paySupport: Int = 1, var authStatus: Int = 0, var orders_count: Int = 0
)

internal class Product(
    var id: Long = 0, var supplier_id: Long = 0, var name: String = "", var intro: String = "",
    var price: BigDecimal = BigDecimal.ZERO, var market_price: BigDecimal = BigDecimal.ZERO, var sales: Int = 0,
    var stock: Int = 0, var unit_name: String = "", var sort: Int = 0, var recommend: Boolean = false,
    var display_image: String = "", var slider_image: List<String> = emptyList(), var description: String = ""
)

internal class Banner(var id: String = "", var image: String = "", var product_id: Long = 0, var sort: Int = 0)

internal class Address(
    var id: Long = 0, var member_id: Long = 0, var receiver: String = "", var receiver_phone: String = "",
    var province: String = "", var city: String = "", var area: String = "", var address: String = "",
    var is_default: Int = 0
)

/** A paid in-store order; [id] is its payment id, [order_id] the order id used by order/offline/{id}. */
internal class OfflineOrder(
    var id: Long = 0, var order_id: Long = 0, var order_no: String = "", var member_id: Long = 0,
    var supplier_id: Long = 0, var amounts: BigDecimal = BigDecimal.ZERO, var pay_no: String = "",
    var pay_status: Int = 1, var order_status: Int = 2, var created_at: String = "", var store_name: String = "",
    var store_address: String = "", var terminal: String = ""
)

/** A wallet movement: type 0 recharge, 1 offline, 2 online, 3 overdue recycle; supplier_id 0 = none. */
internal class WalletRecord(
    var id: Long = 0, var member_id: Long = 0, var fee: BigDecimal = BigDecimal.ZERO, var number: String = "",
    var supplier_id: Long = 0, var type: Int = 0, var created_at: String = ""
)

internal class RechargeRecord(
    var id: Long = 0, var member_id: Long = 0, var fee: BigDecimal = BigDecimal.ZERO,
    var enable_at: String = "", var expire_at: String = ""
)

/** Serialized as is: the field names are those of the app's VersionInfo. */
internal class Version(
    var id: Long = 1, var versionCode: Int = 0, var versionName: String = "", var desc: String = "",
    var url: String = "", var name: String = "", var platform: Int = 1, var updateTime: String = "",
    var created_at: String = "", var updated_at: String = "", var needUpdate: Int = 0
)

internal class OrderItem(
    val product_id: Long, val supplier_id: Long, val name: String, val display_image: String,
    val price: BigDecimal, val quantity: Int
)

/** An online order together with its single payment (ids from separate ranges). */
internal class OnlineOrder(
    val id: Long, val order_no: String, val member_id: Long, val delivery: Address, val items: List<OrderItem>,
    val amounts: BigDecimal, var order_status: Int, val created_at: String, var updated_at: String,
    val payment_id: Long, val pay_no: String, var pay_status: Int
)

internal class PayCode(val token: String, val member_id: Long, val start_at: Long, val expire_at: Long)

internal class Seed(
    var company: Company = Company(), var members: MutableList<Member> = mutableListOf(),
    var suppliers: MutableList<Supplier> = mutableListOf(), var products: MutableList<Product> = mutableListOf(),
    var banners: MutableList<Banner> = mutableListOf(), var addresses: MutableList<Address> = mutableListOf(),
    var offline_orders: MutableList<OfflineOrder> = mutableListOf(),
    var wallet_records: MutableList<WalletRecord> = mutableListOf(),
    var recharge_records: MutableList<RechargeRecord> = mutableListOf(), var version: Version = Version()
) {
    companion object {
        /** A fresh, independent copy of the seed for each server instance. */
        fun load(gson: Gson): Seed {
            val text = Seed::class.java.getResourceAsStream("/shop-data.json")?.use { it.readBytes().toString(Charsets.UTF_8) }
                ?: error("classpath resource /shop-data.json not found")
            return gson.fromJson(text, Seed::class.java)
        }
    }
}

/** Thrown by handlers; becomes an error envelope with this code and message. */
internal class ApiError(val code: Int, message: String) : RuntimeException(message)

internal fun fail(code: Int, message: String): Nothing = throw ApiError(code, message)

internal fun money(v: BigDecimal): String = v.setScale(2, RoundingMode.HALF_UP).toPlainString()

internal fun fen(v: BigDecimal): Int = v.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toInt()

internal fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

internal fun obj(vararg pairs: Pair<String, Any?>): Map<String, Any?> = linkedMapOf(*pairs)

/** A small solid-colour RGB PNG, written by hand so no AWT is needed. */
internal fun png(rgb: Int, size: Int = 16): ByteArray {
    val raw = ByteArrayOutputStream()
    repeat(size) {
        raw.write(0)
        repeat(size) { raw.write(rgb shr 16 and 255); raw.write(rgb shr 8 and 255); raw.write(rgb and 255) }
    }
    val packed = ByteArrayOutputStream().also { out -> DeflaterOutputStream(out).use { it.write(raw.toByteArray()) } }
    val out = ByteArrayOutputStream()
    val d = DataOutputStream(out)
    d.write(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A))
    fun chunk(type: String, data: ByteArray) {
        val typed = type.toByteArray(Charsets.US_ASCII) + data
        d.writeInt(data.size)
        d.write(typed)
        d.writeInt(CRC32().apply { update(typed) }.value.toInt())
    }
    chunk("IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(8).put(2).put(0).put(0).put(0).array())
    chunk("IDAT", packed.toByteArray())
    chunk("IEND", ByteArray(0))
    return out.toByteArray()
}

internal class Part(val filename: String?, val bytes: ByteArray)

/** Minimal multipart/form-data reader: part name -> part (first one wins). */
internal fun multipart(contentType: String?, body: ByteArray): Map<String, Part> {
    val boundary = contentType?.substringAfter("boundary=", "")?.substringBefore(';')?.trim('"', ' ')
    if (boundary.isNullOrEmpty()) fail(4000, "请求格式错误：需要 multipart/form-data")
    val s = String(body, Charsets.ISO_8859_1)
    val delim = "--$boundary"
    val parts = LinkedHashMap<String, Part>()
    var pos = s.indexOf(delim)
    while (pos >= 0) {
        val start = pos + delim.length
        if (s.startsWith("--", start)) break
        val headEnd = s.indexOf("\r\n\r\n", start)
        if (headEnd < 0) break
        val next = s.indexOf("\r\n$delim", headEnd)
        if (next < 0) break
        val head = s.substring(start, headEnd)
        val name = Regex("""[;\s]name="([^"]*)"""").find(head)?.groupValues?.get(1)
        val filename = Regex("""filename="([^"]*)"""").find(head)?.groupValues?.get(1)
        if (name != null) parts.putIfAbsent(name, Part(filename, body.copyOfRange(headEnd + 4, next)))
        pos = next + 2
    }
    return parts
}
