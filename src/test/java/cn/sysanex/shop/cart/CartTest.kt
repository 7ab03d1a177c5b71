/*
 * Checks the cart screen, grouped by shop, against the test server. Before each test the member
 * puts product 101 once, 102 twice and 112 once into the cart, then opens ShopActivity until both
 * shop rows show. Totals are compared with the shop_total HTML string rendered to text, and
 * quantities with the server's cart. The CartUtils rules are checked on plain objects.
 */
package cn.sysanex.shop.cart

import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.sysanex.shop.R
import cn.sysanex.shop.ShopTest
import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.bean.goods.CardProduct
import cn.sysanex.shop.api.bean.goods.CartInfo
import cn.sysanex.shop.api.business.AddCartReq
import cn.sysanex.shop.api.interfaces.IOrderApi
import cn.sysanex.shop.api.utils.CartUtils
import cn.sysanex.shop.goods.SureOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** J10: the cart by shop; select, select all, quantity, delete, total, settle. */
class CartTest : ShopTest() {

    /**
     * Maps each product id to its quantity across all shops, as the server holds it.
     */
    private fun quantities() = api { Api.api(IOrderApi::class.java).carts() }.data
        .flatMap { it.products!! }.associate { it.id to it.quantity }

    private val cart get() = host.top!!
    private val shops get() = cart.findViewById<RecyclerView>(R.id.rv_shop_goods)
    private fun shop(name: String) = row(shops, R.id.tv_shop_name, name)
    /**
     * Searches the goods rows inside every shop row and takes the first whose name starts with the
     * given text. It throws if none does.
     */
    private fun goods(name: String) = rows(shops).flatMap { rows(it.findViewById(R.id.rv_cart_goods)) }
        .first { it.text(R.id.tv_cart_name).startsWith(name) }

    private fun total() = cart.findViewById<TextView>(R.id.tv_total).text.toString()
    /**
     * Builds the expected total the same way the screen shows it, so the amount's formatting is
     * not compared by hand.
     */
    private fun totalOf(amount: Double) = Html.fromHtml(str(R.string.shop_total, amount)).toString()

    @Before
    fun fillTheCart() {
        loggedIn()
        api {
            val orders = Api.api(IOrderApi::class.java)
            orders.addCart(AddCartReq(101, 1))
            orders.addCart(AddCartReq(102, 2))
            orders.addCart(AddCartReq(112, 1))
        }
        open(ShopActivity::class.java)
        // Waits for two shop rows. Products 101 and 102 share one shop and 112 is in the other, as
        // the delete test shows.
        host.runUntil { shops.childCount == 2 }
    }

    /**
     * Everything starts selected: 39.90 + 2 × 12.50 + 59.00 = 123.90, and settle counts 1 + 2 + 1
     * = 4 items. The shop holding product 112 is listed last.
     */
    @Test
    fun goodsAreGroupedByShopAllSelected() {
        assertEquals("数码生活馆", rows(shops).last().text(R.id.tv_shop_name))
        assertEquals(totalOf(39.90 + 2 * 12.50 + 59.00), total())
        assertEquals(str(R.string.settle_account, 4), cart.findViewById<TextView>(R.id.tv_settle).text.toString())
    }

    /**
     * Unticking the twice-added product leaves 39.90 + 59.00 and clears both its shop's box and
     * select-all. Unticking the other shop then leaves 39.90. Select-all restores the full total
     * and ticks the first shop's box again.
     */
    @Test
    fun selectionFollowsGoodsShopsAndSelectAll() {
        tap(goods("Apple Juice").findViewById<CheckBox>(R.id.cb_goods_select))
        assertEquals(totalOf(39.90 + 59.00), total())
        assertFalse(cart.findViewById<CheckBox>(R.id.cb_select).isChecked)
        assertFalse(shop("优选生鲜").findViewById<CheckBox>(R.id.cb_select).isChecked)
        tap(shop("数码生活馆").findViewById<CheckBox>(R.id.cb_select))
        assertEquals(totalOf(39.90), total())
        tap(cart.findViewById<CheckBox>(R.id.cb_select))
        assertEquals(totalOf(39.90 + 2 * 12.50 + 59.00), total())
        assertTrue(shop("优选生鲜").findViewById<CheckBox>(R.id.cb_select).isChecked)
    }

    /**
     * Adding one of product 101 raises the total by 39.90 and the server quantity to 2.
     * Subtracting on product 102 lowers its server quantity from 2 to 1.
     */
    @Test
    fun quantityChangesGoToTheServerBothWays() {
        tap(goods("Fuji Apple").findViewById<View>(R.id.tv_add))
        host.runUntil { total() == totalOf(2 * 39.90 + 2 * 12.50 + 59.00) }
        assertEquals(2, quantities()[101L])
        assertEquals("2", goods("Fuji Apple").text(R.id.tv_num))
        tap(goods("Apple Juice").findViewById<View>(R.id.tv_subtract))
        host.runUntil { quantities()[102L] == 1 }
    }

    /**
     * A long press opens a delete dialog. Once it is confirmed, 112 leaves the server cart. Its
     * shop row disappears because that was the shop's only line, and the total drops by 59.00.
     */
    @Test
    fun aLongPressDeletesAfterTheDialog() {
        assertTrue(goods("USB-C").performLongClick())
        host.run()
        tap(ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_sure))
        host.runUntil { 112L !in quantities() }
        host.runUntil { shops.childCount == 1 }
        assertEquals(totalOf(39.90 + 2 * 12.50), total())
    }

    /**
     * With the twice-added line unticked, the order screen counts only the two remaining single
     * items.
     */
    @Test
    fun settleOrdersTheSelectedGoods() {
        tap(goods("Apple Juice").findViewById<CheckBox>(R.id.cb_goods_select))
        tap(R.id.tv_settle)
        val order = host.top as SureOrderActivity
        assertEquals(str(R.string.order_account, 2), order.findViewById<TextView>(R.id.tv_total_num).text.toString())
    }

    /**
     * Only selected lines count: a gives 1.50 × 2 = 3.0 and an item count of 2, and b is ignored.
     * deleteProduct answers false once the line is already gone. A shop left with only selected
     * lines is all selected, but a shop with no lines is not.
     */
    @Test
    fun cartUtilsCountOnlySelectedLines() {
        val a = CardProduct("", 1, "a", 2, 9, "1.50", "2", isSelected = true)
        val b = CardProduct("", 2, "b", 3, 9, "2.00", "2", isSelected = false)
        val carts = listOf(CartInfo("", "s", listOf(a, b), 1), CartInfo("", "t", listOf(), 2))
        assertEquals(3.0, CartUtils.totalPrice(carts), 0.001)
        assertEquals(2, CartUtils.totalOrderNum(carts))
        with(CartUtils) {
            assertFalse(carts.isSelectedAll())
            assertEquals(listOf(1L), carts.selectedCarts().flatMap { it.products!! }.map { it.id })
            assertTrue(carts[0].deleteProduct(b))
            assertFalse(carts[0].deleteProduct(b))
            assertTrue(carts[0].isSelectedAll())
            assertFalse(carts[1].isSelectedAll())
        }
    }
}
