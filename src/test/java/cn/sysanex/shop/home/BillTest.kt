/*
 * Opens the detail of offline bill 2001 from the cart screen and waits for its price to load. It
 * then checks the price, shop name and shop address, and expects the finish button to close the
 * bill and return to the cart screen.
 */
package cn.sysanex.shop.home

import android.widget.TextView
import cn.sysanex.shop.R
import cn.sysanex.shop.ShopTest
import cn.sysanex.shop.cart.ShopActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J17: the detail of one offline payment. */
class BillTest : ShopTest() {

    @Test
    fun theBillShowsPriceShopAndAddressThenLeaves() {
        loggedIn()
        BillActivity.enter(open(ShopActivity::class.java), 2001)
        host.run()
        val bill = host.top as BillActivity
        host.runUntil { bill.findViewById<TextView>(R.id.tv_price).text.isNotEmpty() }
        assertEquals("80.00", bill.findViewById<TextView>(R.id.tv_price).text.toString())
        assertEquals("优选生鲜（科技园店）", bill.findViewById<TextView>(R.id.tv_shop_name).text.toString())
        assertEquals("深圳市南山区科技园南区 12 号", bill.findViewById<TextView>(R.id.tv_shop_address).text.toString())
        tap(R.id.btn_pay_finish)
        assertTrue(host.top is ShopActivity)
    }
}
