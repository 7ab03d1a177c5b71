/*
 * Before each test, opens the detail screen of product 101 from the cart screen and waits until
 * the price is filled in. The tests then check what the detail shows and where its buttons lead.
 * Adding to the cart and buying now both go through a bottom sheet dialog. One tap on its add
 * button gives 2, so its quantity starts at 1.
 */
package cn.sysanex.shop.goods

import android.widget.Button
import android.widget.TextView
import cn.sysanex.shop.R
import cn.sysanex.shop.ShopTest
import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.interfaces.IOrderApi
import cn.sysanex.shop.cart.ShopActivity
import cn.sysanex.shop.home.shop.ShopDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** J9: goods detail; add to cart, buy now, the cart and the shop from there. */
class GoodsTest : ShopTest() {

    private lateinit var detail: GoodsDetailActivity

    @Before
    fun openApple() {
        loggedIn()
        // The cart screen serves only as the activity that starts the detail screen.
        val from = open(ShopActivity::class.java)
        GoodsDetailActivity.enter(from, 101, 0)
        // The detail fills in after opening, so a non-empty price marks it ready.
        host.runUntil { (host.top as? GoodsDetailActivity)?.let { it.findViewById<TextView>(R.id.tv_price).text.isNotEmpty() } == true }
        detail = host.top as GoodsDetailActivity
    }

    @Test
    fun theDetailShowsTheProduct() {
        assertEquals("39.90", detail.findViewById<TextView>(R.id.tv_price).text.toString())
        assertEquals("Fuji Apple 红富士苹果 2.5kg", detail.findViewById<TextView>(R.id.tv_goods_type).text.toString())
        // The banner counter text holds the total of three images after a slash.
        assertEquals("/3", detail.findViewById<TextView>(R.id.tv_banner_total).text.toString())
        assertEquals("优选生鲜", detail.findViewById<TextView>(R.id.tv_shop_name).text.toString())
        assertTrue(detail.findViewById<TextView>(R.id.tv_goods_detail).text.isNotEmpty())
        tap(R.id.btn_enter_shop)
        assertTrue(host.top is ShopDetailActivity)
    }

    @Test
    fun theChosenQuantityGoesIntoTheCart() {
        tap(R.id.tv_add_cart)
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals(str(R.string.add_cart_btn), sheet.findViewById<Button>(R.id.btn_sure).text.toString())
        // One tap on add raises the sheet's quantity to 2. The server then holds exactly one shop
        // with one line: product 101 at quantity 2.
        tap(sheet.findViewById<TextView>(R.id.tv_add))
        tap(sheet.findViewById<Button>(R.id.btn_sure))
        host.runUntil { !sheet.isShowing }
        val line = api { Api.api(IOrderApi::class.java).carts() }.data.single().products!!.single()
        assertEquals(101L, line.id)
        assertEquals(2, line.quantity)
    }

    /**
     * Buying now skips the cart. The order screen counts one item at the product price of 39.90.
     */
    @Test
    fun buyNowOrdersThatOneProduct() {
        tap(R.id.tv_pay)
        val sheet = ShadowDialog.getLatestDialog()
        tap(sheet.findViewById<Button>(R.id.btn_sure))
        host.runUntil { host.top is SureOrderActivity }
        val order = host.top!!
        assertEquals(str(R.string.order_account, 1), order.findViewById<TextView>(R.id.tv_total_num).text.toString())
        assertTrue(order.findViewById<TextView>(R.id.tv_total_price).text.contains("39.90"))
    }

    @Test
    fun theCartIconOpensTheCart() {
        tap(R.id.imv_goods_cart)
        assertTrue(host.top is ShopActivity)
    }
}
