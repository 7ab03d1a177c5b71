// Stand-in for the shop's server (not in the tree): answers the app's API from in-memory state
// seeded from shop-data.json.
//
// One JDK HttpServer on 127.0.0.1, a route table under /android/, the {code, status, message, data}
// envelope (success: code 2000, status 1, message "success"; errors: status 0, see ERROR CODES
// below), and a /files/ context that serves uploads and generated placeholder PNGs. All requests
// are handled one at a time under a single lock.
//
// ERROR CODES: 4000 bad request, 4001 wrong phone or password, 4002 token missing/unknown,
// 4003 wrong or expired SMS code, 4004 phone not registered, 4005 stock too low, 4006 wallet
// balance too low, 4007 not found, 4008 order already paid, 2100 account not activated (money
// endpoints), 4040 no such API, 4050 method not allowed, 5000 server error.
package shopstub

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigDecimal
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.concurrent.Executors

class ShopServer(private val port: Int) {
    private val lock = Any()
    private val lines = ArrayList<String>()
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val random = SecureRandom()
    private var http: HttpServer? = null

    // State: a fresh copy of the seed per instance, plus what the app creates at run time.
    private val seed = Seed.load(gson)
    private val members get() = seed.members
    private val suppliers get() = seed.suppliers
    private val products get() = seed.products
    private val addresses get() = seed.addresses
    private val tokens = HashMap<String, Long>()                       // token -> member id
    private val smsCodes = HashMap<String, Pair<String, Long>>()      // "phone#type" -> code, expiry
    private val carts = HashMap<Long, LinkedHashMap<Long, Int>>()     // member -> product -> quantity
    private val orders = ArrayList<OnlineOrder>()
    private val payCodes = HashMap<String, PayCode>()
    private val files = HashMap<String, Pair<String, ByteArray>>()   // name -> content type, bytes
    private var nextAddressId = (addresses.maxOfOrNull { it.id } ?: 0) + 1
    private var nextOrderId = 1001L
    private var nextPaymentId = 5001L
    private var nextRecordId = (seed.wallet_records.maxOfOrNull { it.id } ?: 0) + 1
    private var uploads = 0

    /** Every line logged so far (also printed to stdout with a [shop-stub] prefix). */
    val log: List<String> get() = synchronized(lines) { lines.toList() }

    fun start() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/android/") { ex -> respond(ex) { api(ex) } }
        server.createContext("/files/") { ex -> respond(ex) { file(ex) } }
        server.createContext("/") { ex -> respond(ex) { Triple(404, "application/json; charset=utf-8", envelope(4040, "no such API", null)) } }
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "shop-stub").apply { isDaemon = true } }
        server.start()
        http = server
        log("listening on http://127.0.0.1:${server.address.port}/")
    }

    fun stop() {
        http?.stop(0)
        (http?.executor as? java.util.concurrent.ExecutorService)?.shutdownNow()
        http = null
    }

    /** Sets the version that version/latest answers (the name is derived, e.g. 10009 -> 1.0.9). */
    fun setLatestVersion(versionCode: Int, needUpdate: Int) = synchronized(lock) {
        seed.version.apply {
            this.versionCode = versionCode
            this.needUpdate = needUpdate
            versionName = "${versionCode / 10000}.${versionCode / 100 % 100}.${versionCode % 100}"
            updateTime = now(); updated_at = updateTime
        }
        log("version set to $versionCode needUpdate $needUpdate")
    }

    /** Sets a member's wallet balance, e.g. setBalance("13800000003", "1.00"). */
    fun setBalance(phone: String, balance: String) = synchronized(lock) {
        val m = members.firstOrNull { it.telephone == phone } ?: throw IllegalArgumentException("no member $phone")
        m.balance = BigDecimal(balance)
        log("balance of $phone set to ${money(m.balance)}")
    }

    private fun randomHex(bytes: Int) = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    private fun log(line: String) {
        synchronized(lines) { lines.add(line) }
        println("[shop-stub] $line")
    }

    private val baseUrl get() = "http://127.0.0.1:${http?.address?.port ?: port}"
    private fun url(path: String) = if (path.startsWith("/")) baseUrl + path else path

    // ---------------------------------------------------------------- plumbing

    private fun respond(ex: HttpExchange, body: () -> Triple<Int, String, ByteArray>) {
        ex.use {
            val (status, type, bytes) = try {
                val raw = ex.requestBody.readBytes()
                // The JDK keeps exchange attributes in the context's shared map, so the body is
                // set under the lock that its handler reads it in.
                synchronized(lock) { ex.setAttribute("body", raw); body() }
            } catch (t: Throwable) {
                log("${ex.requestMethod} ${ex.requestURI} -> 5000 $t")
                Triple(500, "application/json; charset=utf-8", envelope(5000, "server error: $t", null))
            }
            ex.responseHeaders.set("Content-Type", type)
            val head = ex.requestMethod == "HEAD"
            ex.sendResponseHeaders(status, if (bytes.isEmpty() || head) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty() && !head) ex.responseBody.write(bytes)
        }
    }

    private fun envelope(code: Int, message: String, data: Any?): ByteArray =
        gson.toJson(obj("code" to code, "status" to if (code == 2000) 1 else 0, "message" to message, "data" to data))
            .toByteArray(Charsets.UTF_8)

    private class Route(val method: String, val segments: List<String>, val open: Boolean, val handler: (Call) -> Any?)

    private val routes = ArrayList<Route>()

    private fun route(method: String, path: String, open: Boolean = false, handler: (Call) -> Any?) {
        routes += Route(method, path.split('/'), open, handler)
    }

    private fun api(ex: HttpExchange): Triple<Int, String, ByteArray> {
        val json = "application/json; charset=utf-8"
        val what = "${ex.requestMethod} ${ex.requestURI}"
        val segments = ex.requestURI.rawPath.removePrefix("/android/").trimEnd('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
        val byPath = routes.mapNotNull { r -> match(r.segments, segments)?.let { r to it } }
        val found = byPath.firstOrNull { it.first.method == ex.requestMethod }
        if (found == null) {
            val code = if (byPath.isEmpty()) 4040 else 4050
            log("$what -> $code")
            return Triple(if (code == 4040) 404 else 405, json, envelope(code, if (code == 4040) "no such API" else "method not allowed", null))
        }
        val (route, params) = found
        val call = Call(ex, params)
        return try {
            if (!route.open) call.member = call.tokenMember() ?: fail(4002, "登录已失效，请重新登录")
            val data = route.handler(call)
            log("$what -> 2000")
            Triple(200, json, envelope(2000, "success", data))
        } catch (e: Exception) {
            // Gson's getters throw these on values of the wrong JSON type: that is a bad request.
            val err = e as? ApiError ?: if (e is IllegalStateException || e is NumberFormatException || e is UnsupportedOperationException)
                ApiError(4000, "参数格式错误") else throw e
            log("$what -> ${err.code} ${err.message}")
            Triple(200, json, envelope(err.code, err.message ?: "", null))
        }
    }

    private fun match(pattern: List<String>, actual: List<String>): Map<String, String>? {
        if (pattern.size != actual.size) return null
        val params = HashMap<String, String>()
        for (i in pattern.indices) {
            val p = pattern[i]
            if (p.startsWith("{")) params[p.trim('{', '}')] = actual[i] else if (p != actual[i]) return null
        }
        return params
    }

    private fun file(ex: HttpExchange): Triple<Int, String, ByteArray> {
        val name = ex.requestURI.path.removePrefix("/files/")
        val stored = files[name]
        return when {
            ex.requestMethod != "GET" && ex.requestMethod != "HEAD" -> Triple(405, "text/plain", "method not allowed".toByteArray())
            stored != null -> Triple(200, stored.first, stored.second)
            name.endsWith(".png") -> Triple(200, "image/png", png(0x404040 or (name.hashCode() and 0xBFBFBF)))
            else -> Triple(404, "text/plain", "not found".toByteArray())
        }
    }

    /** One request: path params, query, JSON body and the member behind the token. */
    private inner class Call(val ex: HttpExchange, val params: Map<String, String>) {
        var member: Member? = null
        val me: Member get() = member!!
        val raw: ByteArray get() = ex.getAttribute("body") as ByteArray
        val query: Map<String, String> by lazy {
            (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }
        }
        val body: JsonObject by lazy {
            try {
                gson.fromJson(String(raw, Charsets.UTF_8), JsonObject::class.java) ?: fail(4000, "请求体为空")
            } catch (e: ApiError) { throw e } catch (e: Exception) { fail(4000, "请求体不是 JSON 对象") }
        }

        /** The raw Authorization header value is the token. */
        fun token(): String? = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        fun tokenMember(): Member? = tokens[token()]?.let { id -> members.firstOrNull { it.id == id } }

        /** The member, who must be activated (status 1) to move money. */
        fun active(): Member = me.also { if (it.status != 1) fail(2100, "账号未激活，请先激活") }

        private fun field(name: String): JsonElement =
            body.get(name)?.takeIf { !it.isJsonNull } ?: fail(4000, "缺少参数 $name")

        fun str(name: String): String = field(name).let { if (it.isJsonPrimitive) it.asString else fail(4000, "参数 $name 格式错误") }
        fun long(name: String): Long = str(name).toLongOrNull() ?: fail(4000, "参数 $name 格式错误")
        fun int(name: String): Int = str(name).toIntOrNull() ?: fail(4000, "参数 $name 格式错误")
        fun array(name: String) = field(name).let { if (it.isJsonArray) it.asJsonArray else fail(4000, "参数 $name 应为数组") }
        fun pathId(): Long = params["id"]?.toLongOrNull() ?: fail(4000, "无效的 id")
        fun queryInt(name: String, default: Int): Int =
            query[name]?.takeIf { it.isNotEmpty() }?.let { it.toIntOrNull() ?: fail(4000, "参数 $name 格式错误") } ?: default

        /** `{page:{total,current,limit}, data:[..]}`; pages start at 1. */
        fun <T> paged(all: List<T>, map: (T) -> Any?): Any {
            val page = queryInt("page", 1).coerceAtLeast(1)
            val limit = queryInt("limit", 10).let { if (it <= 0) 10 else it }
            val from = minOf((page - 1).toLong() * limit, all.size.toLong()).toInt()
            val to = minOf(from.toLong() + limit, all.size.toLong()).toInt()
            return obj("page" to obj("total" to all.size, "current" to page, "limit" to limit), "data" to all.subList(from, to).map(map))
        }
    }

    // ---------------------------------------------------------------- views (JSON shapes of the app's beans)

    private fun supplier(id: Long) = suppliers.firstOrNull { it.id == id }
    private fun product(id: Long) = products.firstOrNull { it.id == id }

    private fun shopInfo(s: Supplier?) = s?.let {
        obj("companyLogo" to url(it.companyLogo), "companyName" to it.companyName, "companyShortName" to it.companyShortName,
            "id" to it.id, "paySupport" to it.paySupport, "products_count" to products.count { p -> p.supplier_id == it.id },
            "orders_count" to it.orders_count, "authStatus" to it.authStatus)
    }

    private fun userInfo(m: Member) = obj(
        "id" to m.id, "company_id" to m.company_id, "real_name" to m.real_name, "telephone" to m.telephone,
        "avatar" to url(m.avatar), "sex" to m.sex, "status" to m.status, "nickname" to m.nickname,
        "wallet" to obj("employee_id" to m.id, "income" to money(m.income), "outcome" to money(m.outcome), "balance" to money(m.balance)),
        "company" to seed.company.takeIf { it.id == m.company_id }?.let { obj("id" to it.id, "name" to it.name, "logo" to url(it.logo)) })

    private fun addressInfo(a: Address) = obj(
        "id" to a.id, "receiver" to a.receiver, "receiver_phone" to a.receiver_phone, "province" to a.province,
        "city" to a.city, "area" to a.area, "address" to a.address, "is_default" to a.is_default)

    private fun productInfo(p: Product) = obj(
        "display_image" to url(p.display_image), "id" to p.id, "market_price" to money(p.market_price), "name" to p.name,
        "price" to money(p.price), "sales" to p.sales, "stock" to p.stock, "supplier" to shopInfo(supplier(p.supplier_id)),
        "supplier_id" to p.supplier_id)

    private fun onlineRow(o: OnlineOrder) = obj(
        "amounts" to money(o.amounts), "created_at" to o.created_at, "id" to o.id, "order_id" to o.id,
        "payment_id" to o.payment_id, "order_no" to o.order_no, "order_status" to o.order_status,
        "pay_fee" to money(o.amounts), "pay_no" to o.pay_no, "pay_status" to o.pay_status,
        "products" to o.items.map {
            obj("display_image" to url(it.display_image), "name" to it.name, "order_id" to o.id, "price" to money(it.price),
                "product_id" to it.product_id, "quantity" to it.quantity, "supplier_id" to it.supplier_id)
        },
        "supplier" to shopInfo(supplier(o.items.first().supplier_id)), "supplier_id" to o.items.first().supplier_id,
        "delivery" to addressInfo(o.delivery))

    private fun offlineRow(o: OfflineOrder) = obj(
        "amounts" to money(o.amounts), "created_at" to o.created_at, "id" to o.id, "order_id" to o.order_id,
        "order_no" to o.order_no, "order_status" to o.order_status, "pay_fee" to money(o.amounts), "pay_no" to o.pay_no,
        "pay_status" to o.pay_status, "supplier" to shopInfo(supplier(o.supplier_id)), "supplier_id" to o.supplier_id)

    private fun myOrder(c: Call, test: (OnlineOrder) -> Boolean) =
        orders.firstOrNull { it.member_id == c.me.id && test(it) } ?: fail(4007, "订单不存在")

    // ---------------------------------------------------------------- SMS codes

    private fun sendCode(phone: String, type: Int) {
        val code = String.format(java.util.Locale.ROOT, "%06d", random.nextInt(1_000_000))
        smsCodes["$phone#$type"] = code to System.currentTimeMillis() + 5 * 60 * 1000
        log("SMS $phone type $type code $code")
    }

    /** Checks a code; throws 4003 when wrong or expired. The code is dropped only when [consume]. */
    private fun checkCode(phone: String, type: Int, code: String, consume: Boolean = true) {
        val (expected, expiry) = smsCodes["$phone#$type"] ?: fail(4003, "验证码错误或已过期")
        if (expiry < System.currentTimeMillis()) { smsCodes.remove("$phone#$type"); fail(4003, "验证码错误或已过期") }
        if (expected != code.trim()) fail(4003, "验证码错误或已过期")
        if (consume) smsCodes.remove("$phone#$type")
    }

    // ---------------------------------------------------------------- payment

    /** Pays [o] for the calling member, whose activation the route has checked. */
    private fun pay(c: Call, o: OnlineOrder, code: String): Boolean {
        val m = c.me
        if (o.pay_status == 1) fail(4008, "订单已支付")
        o.updated_at = now()
        try {
            checkCode(m.telephone, 3, code, consume = false)
            if (m.balance < o.amounts) fail(4006, "钱包余额不足")
        } catch (e: ApiError) {
            o.pay_status = 2
            throw e
        }
        smsCodes.remove("${m.telephone}#3")
        m.balance -= o.amounts
        m.outcome += o.amounts
        o.pay_status = 1
        o.order_status = 2
        o.items.forEach { item -> product(item.product_id)?.let { it.stock = maxOf(0, it.stock - item.quantity); it.sales += item.quantity } }
        o.items.map { it.supplier_id }.distinct().forEach { supplier(it)?.let { s -> s.orders_count++ } }
        seed.wallet_records += WalletRecord(nextRecordId++, m.id, o.amounts, o.order_no, o.items.first().supplier_id, 2, now())
        return true
    }

    // ---------------------------------------------------------------- routes

    init {
        // auth, SMS, account
        route("POST", "auth/login", open = true) { c ->
            val m = members.firstOrNull { it.telephone == c.str("telephone").trim() && it.password == c.str("password") }
                ?: fail(4001, "手机号或密码错误")
            val token = randomHex(16)
            tokens[token] = m.id
            obj("token" to token)
        }
        route("POST", "auth/logout") { c -> tokens.remove(c.token()); null }
        route("GET", "auth/me") { c -> userInfo(c.me) }
        route("POST", "sms/verificationcode", open = true) { c ->
            val phone = c.str("telephone").trim()
            val type = c.int("type")
            if (type !in 1..3) fail(4000, "验证码类型错误")
            if (members.none { it.telephone == phone }) fail(4004, "手机号未注册")
            sendCode(phone, type)
            null
        }
        route("POST", "user/account/active") { c ->
            checkCode(c.me.telephone, 1, c.str("verification_code"))
            c.me.status = 1
            null
        }
        route("PUT", "user/password/change", open = true) { c ->
            val phone = c.str("telephone").trim()
            val password = c.str("password")
            val m = members.firstOrNull { it.telephone == phone } ?: fail(4004, "手机号未注册")
            if (password.isEmpty()) fail(4000, "密码不能为空")
            checkCode(phone, 2, c.str("verification_code"))
            m.password = password
            null
        }
        route("PUT", "user/info/change") { c ->
            c.me.avatar = c.str("avatar")
            c.me.sex = c.int("sex")
            c.me.nickname = c.str("nickname")
            null
        }
        route("POST", "upload/avatar") { c ->
            val part = multipart(c.ex.requestHeaders.getFirst("Content-Type"), c.raw)["file"] ?: fail(4000, "缺少文件 file")
            if (part.bytes.isEmpty()) fail(4000, "文件为空")
            val ext = part.filename?.substringAfterLast('.', "")?.lowercase()?.takeIf { it.matches(Regex("[a-z0-9]{1,5}")) } ?: "png"
            val type = mapOf("png" to "image/png", "jpg" to "image/jpeg", "jpeg" to "image/jpeg", "gif" to "image/gif", "webp" to "image/webp")[ext]
                ?: "application/octet-stream"
            val name = "avatar-${c.me.id}-${++uploads}.$ext"
            files[name] = type to part.bytes
            obj("url" to url("/files/$name"))
        }
        route("GET", "version/latest", open = true) {
            gson.toJsonTree(seed.version).asJsonObject.apply { addProperty("url", url(seed.version.url)) }
        }

        // addresses (exactly one default per member once there is any address)
        fun myAddresses(c: Call) = addresses.filter { it.member_id == c.me.id }
        fun myAddress(c: Call) = myAddresses(c).firstOrNull { it.id == c.pathId() } ?: fail(4007, "收货地址不存在")
        fun fillAddress(c: Call, a: Address) {
            val v = listOf("receiver", "receiver_phone", "province", "city", "area", "address").map { c.str(it) }
            a.receiver = v[0]; a.receiver_phone = v[1]; a.province = v[2]; a.city = v[3]; a.area = v[4]; a.address = v[5]
        }
        fun keepOneDefault(c: Call, chosen: Address?) {
            val mine = myAddresses(c)
            if (chosen != null) mine.forEach { it.is_default = if (it === chosen) 1 else 0 }
            if (mine.isNotEmpty() && mine.none { it.is_default == 1 }) mine.first().is_default = 1
        }
        route("GET", "deliveries") { c -> myAddresses(c).map { addressInfo(it) } }
        route("POST", "delivery") { c ->
            val wantDefault = c.int("is_default") == 1
            val a = Address(id = nextAddressId, member_id = c.me.id)
            fillAddress(c, a)
            nextAddressId++
            val first = myAddresses(c).isEmpty()
            addresses += a
            keepOneDefault(c, a.takeIf { first || wantDefault })
            addressInfo(a)
        }
        route("GET", "delivery/{id}") { c -> addressInfo(myAddress(c)) }
        route("PUT", "delivery/{id}") { c ->
            val a = myAddress(c)
            val wantDefault = c.int("is_default") == 1
            fillAddress(c, a)
            if (!wantDefault && a.is_default == 1) {
                val other = myAddresses(c).firstOrNull { it !== a }
                if (other != null) keepOneDefault(c, other)
            }
            keepOneDefault(c, a.takeIf { wantDefault })
            true
        }
        route("DELETE", "delivery/{id}") { c ->
            addresses.remove(myAddress(c))
            keepOneDefault(c, null)
            true
        }

        // catalogue
        route("GET", "index/banners") { seed.banners.sortedBy { it.sort }.map { obj("id" to it.id, "image" to url(it.image), "product_id" to it.product_id, "sort" to it.sort) } }
        route("GET", "index/suppliers") { suppliers.map { shopInfo(it) } }
        route("GET", "index/products") { products.filter { it.recommend }.map { productInfo(it) } }
        route("GET", "product/{id}") { c ->
            val p = product(c.pathId()) ?: fail(4007, "商品不存在")
            obj("id" to p.id, "name" to p.name, "display_image" to url(p.display_image), "slider_image" to p.slider_image.map { url(it) },
                "price" to money(p.price), "market_price" to money(p.market_price), "sales" to p.sales, "stock" to p.stock,
                "unit_name" to p.unit_name, "description" to p.description.replace("src=\"/", "src=\"$baseUrl/"), "supplier_id" to p.supplier_id,
                "supplier" to shopInfo(supplier(p.supplier_id)))
        }
        route("GET", "suppliers") { c -> c.paged(suppliers) { shopInfo(it) } }
        route("GET", "supplier/{id}") { c -> shopInfo(supplier(c.pathId())) ?: fail(4007, "店铺不存在") }
        route("GET", "products") { c ->
            val sid = c.query["supplier_id"]?.toLongOrNull() ?: fail(4000, "缺少参数 supplier_id")
            supplier(sid) ?: fail(4007, "店铺不存在")
            val name = c.query["name"].orEmpty().trim()
            val list = products.filter { it.supplier_id == sid && it.name.contains(name, ignoreCase = true) }.sortedWith(compareBy({ it.sort }, { it.id }))
            c.paged(list) {
                obj("display_image" to url(it.display_image), "id" to it.id, "intro" to it.intro, "market_price" to money(it.market_price),
                    "name" to it.name, "price" to money(it.price), "sales" to it.sales, "sort" to it.sort, "stock" to it.stock,
                    "unit_name" to it.unit_name)
            }
        }

        // cart
        fun cart(c: Call) = carts.getOrPut(c.me.id) { LinkedHashMap() }
        route("POST", "cart") { c ->
            val p = product(c.long("product_id")) ?: fail(4007, "商品不存在")
            val quantity = c.int("quantity")
            if (quantity < 1) fail(4000, "数量至少为 1")
            val total = (cart(c)[p.id] ?: 0) + quantity
            if (total > p.stock) fail(4005, "库存不足")
            cart(c)[p.id] = total
            true
        }
        route("PUT", "cart") { c ->
            val id = c.long("product_id")
            val current = cart(c)[id] ?: fail(4007, "购物车中没有该商品")
            val next = when (c.int("type")) { 1 -> current + 1; 0 -> maxOf(1, current - 1); else -> fail(4000, "type 应为 0 或 1") }
            if (next > current && next > (product(id)?.stock ?: 0)) fail(4005, "库存不足")
            cart(c)[id] = next
            next
        }
        route("GET", "carts") { c ->
            cart(c).entries.mapNotNull { (id, q) -> product(id)?.let { it to q } }.groupBy { it.first.supplier_id }.map { (sid, lines) ->
                val s = supplier(sid)
                obj("companyLogo" to s?.let { url(it.companyLogo) }, "companyName" to s?.companyShortName,
                    "products" to lines.map { (p, q) ->
                        obj("display_image" to url(p.display_image), "id" to p.id, "name" to p.name, "quantity" to q, "stock" to p.stock,
                            "price" to money(p.price), "market_price" to money(p.market_price))
                    }, "supplier_id" to sid)
            }
        }
        route("DELETE", "cart") { c ->
            c.array("product_ids").count { cart(c).remove(it.asLong) != null }
        }

        // online orders and payment
        route("POST", "order/create") { c ->
            val m = c.active()
            val goods = c.array("goods").map {
                val g = it.asJsonObject
                (g.get("id")?.asLong ?: fail(4000, "缺少商品 id")) to (g.get("nums")?.asInt ?: fail(4000, "缺少商品数量"))
            }
            if (goods.isEmpty()) fail(4000, "没有商品")
            val items = goods.map { (id, nums) ->
                val p = product(id) ?: fail(4007, "商品不存在：$id")
                if (nums < 1) fail(4000, "商品数量至少为 1")
                if (nums > p.stock) fail(4005, "库存不足：${p.name}")
                OrderItem(p.id, p.supplier_id, p.name, p.display_image, p.price, nums)
            }
            val deliveryId = c.long("delivery_id")
            val a = addresses.firstOrNull { it.id == deliveryId && it.member_id == m.id } ?: fail(4007, "收货地址不存在")
            val time = now()
            val stamp = time.filter { it.isDigit() }
            val id = nextOrderId++
            val paymentId = nextPaymentId++
            val o = OnlineOrder(id, "ON$stamp$id", m.id, Address(a.id, a.member_id, a.receiver, a.receiver_phone, a.province, a.city, a.area, a.address, a.is_default),
                items, items.fold(BigDecimal.ZERO) { s, i -> s + i.price * BigDecimal(i.quantity) }, 0, time, time, paymentId, "PN$stamp$paymentId", 0)
            orders += o
            items.forEach { cart(c).remove(it.product_id) }
            // pay_fee is an Int in the app's PayOrderInfo, so it is sent in fen (cents): "12.50" -> 1250.
            obj("amounts" to money(o.amounts), "created_at" to time, "delivery_id" to a.id, "employee_id" to m.id, "id" to id,
                "order_no" to o.order_no, "order_status" to 0, "pay_fee" to fen(o.amounts), "remark" to "", "trade_type" to 1, "updated_at" to time)
        }
        route("POST", "account/onlinepay") { c ->
            c.active()
            val no = c.str("order_no")
            pay(c, myOrder(c) { it.order_no == no }, c.str("verification_code"))
        }
        route("POST", "account/onlinerepay") { c ->
            c.active()
            val id = c.long("id")
            pay(c, myOrder(c) { it.payment_id == id }, c.str("verification_code"))
        }
        route("GET", "orders/online") { c -> c.paged(orders.filter { it.member_id == c.me.id }.sortedByDescending { it.id }) { onlineRow(it) } }
        route("GET", "order/payment/{id}") { c -> onlineRow(myOrder(c) { it.payment_id == c.pathId() }) }
        route("GET", "order/online/{id}") { c ->
            val o = myOrder(c) { it.id == c.pathId() }
            obj("amounts" to money(o.amounts), "created_at" to o.created_at, "delivery" to addressInfo(o.delivery), "delivery_id" to o.delivery.id,
                "employee_id" to o.member_id, "id" to o.id, "order_no" to o.order_no, "order_status" to o.order_status, "pay_fee" to money(o.amounts),
                "products" to o.items.groupBy { it.supplier_id }.map { (sid, items) ->
                    val s = supplier(sid)
                    obj("companyLogo" to url(s?.companyLogo ?: ""), "companyName" to s?.companyName.orEmpty(), "companyShortName" to s?.companyShortName.orEmpty(),
                        "products" to items.map { obj("display_image" to url(it.display_image), "id" to it.product_id, "name" to it.name, "quantity" to it.quantity) },
                        "supplier_id" to sid)
                },
                "remark" to "", "trade_type" to 1, "updated_at" to o.updated_at)
        }

        // offline orders, wallet, pay code
        route("GET", "orders/offline") { c ->
            c.paged(seed.offline_orders.filter { it.member_id == c.me.id }.sortedWith(compareBy<OfflineOrder>({ it.created_at }, { it.id }).reversed())) { offlineRow(it) }
        }
        route("GET", "order/offline/{id}") { c ->
            val id = c.pathId()
            val o = seed.offline_orders.firstOrNull { it.member_id == c.me.id && (it.order_id == id || it.id == id) } ?: fail(4007, "订单不存在")
            obj("amounts" to money(o.amounts), "created_at" to o.created_at, "employee_id" to o.member_id,
                "extends" to obj("amount" to fen(o.amounts), "reciever_id" to o.supplier_id.toString(), "store_address" to o.store_address,
                    "store_name" to o.store_name, "terminal" to o.terminal, "timestamp" to o.created_at),
                "order_id" to o.order_id, "pay_fee" to money(o.amounts), "pay_no" to o.pay_no, "pay_status" to o.pay_status, "payment_id" to o.id,
                "supplier" to shopInfo(supplier(o.supplier_id)), "supplier_id" to o.supplier_id, "updated_at" to o.created_at)
        }
        route("GET", "account/wallet/records") { c ->
            c.paged(seed.wallet_records.filter { it.member_id == c.me.id }.sortedWith(compareBy<WalletRecord>({ it.created_at }, { it.id }).reversed())) {
                obj("created_at" to it.created_at, "employee_id" to it.member_id, "fee" to money(it.fee), "id" to it.id, "number" to it.number,
                    "supplier" to shopInfo(supplier(it.supplier_id)), "supplier_id" to if (it.supplier_id > 0) it.supplier_id.toString() else "",
                    "type" to it.type, "updated_at" to it.created_at)
            }
        }
        route("GET", "account/recharge/records") { c ->
            c.paged(seed.recharge_records.filter { it.member_id == c.me.id }.sortedWith(compareBy<RechargeRecord>({ it.enable_at }, { it.id }).reversed())) {
                obj("id" to it.id, "fee" to money(it.fee), "enable_at" to it.enable_at, "expire_at" to it.expire_at)
            }
        }
        route("GET", "account/offlinepay/qrcode") { c ->
            val m = c.active()
            val start = System.currentTimeMillis() / 1000
            val code = PayCode(randomHex(12), m.id, start, start + 60)
            payCodes[code.token] = code
            obj("expire_at" to code.expire_at, "start_at" to code.start_at, "token" to code.token)
        }
        route("GET", "account/offlinepay/status") { c ->
            val token = c.query["token"]?.takeIf { it.isNotEmpty() } ?: fail(4000, "缺少参数 token")
            payCodes[token]?.takeIf { it.member_id == c.me.id } ?: fail(4007, "付款码不存在")
            obj("pay_status" to 0, "order_id" to 0)
        }
    }
}
