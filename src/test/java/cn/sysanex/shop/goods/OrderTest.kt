/*
 * Pays an order with an SMS code typed on a number pad dialog, then checks the member's wallet and
 * screens. member logs in, puts two of product 105 into the cart and adds a default address.
 * settleTheCart then opens the order screen with that address filled in. The tests pay correctly,
 * with a wrong code, with too little money, and again from the detail of an unpaid order.
 */
package cn.sysanex.shop.goods

import android.view.View
import android.widget.Button
import android.widget.GridView
import android.widget.TextView
import cn.sysanex.shop.R
import cn.sysanex.shop.ShopTest
import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.business.AddAddressReq
import cn.sysanex.shop.api.business.AddCartReq
import cn.sysanex.shop.api.business.CreateOrderGoods
import cn.sysanex.shop.api.business.CreateOrderReq
import cn.sysanex.shop.api.interfaces.IAccountApi
import cn.sysanex.shop.api.interfaces.IAddressApi
import cn.sysanex.shop.api.interfaces.IOrderApi
import cn.sysanex.shop.cart.ShopActivity
import cn.sysanex.shop.home.MainActivity
import cn.sysanex.shop.mine.consume.OnlineOrderDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** J11: confirm the order and pay it with an SMS code; success and failure; pay again. */
class OrderTest : ShopTest() {

    /**
     * The id of the address that member created, used to create an order directly in the repay
     * test.
     */
    private var addressId = 0L

    private fun member(phone: String) {
        loggedIn(phone)
        addressId = api {
            Api.api(IOrderApi::class.java).addCart(AddCartReq(105, 2))
            Api.api(IAddressApi::class.java).addAddress(AddAddressReq("张三", "13912345678", "广东省", "广州市", "天河区", "体育西路 1 号", 1)).data.id
        }
    }

    private fun balance() = api { Api.api(IAccountApi::class.java).userInfo() }.data.wallet!!.balance

    /** Types the code the server sent (or another one) into the code pad and confirms it. */
    private fun enterCode(phone: String, wrong: Boolean = false) {
        // Payment codes are SMS type 3. Waiting for the server log entry ensures smsCode has a
        // code to read.
        host.runUntil { server.log.any { it.startsWith("SMS $phone type 3") } }
        val sent = smsCode(phone, 3)
        // A wrong code is chosen so that it differs from the sent one.
        val code = if (!wrong) sent else if (sent == "111111") "222222" else "111111"
        host.runUntil { ShadowDialog.getLatestDialog()?.findViewById<GridView>(R.id.numbers_gridView)?.isShown == true }
        val pad = ShadowDialog.getLatestDialog()
        val grid = pad.findViewById<GridView>(R.id.numbers_gridView)
        // Pad cells hold 1 to 9 at positions 0 to 8 and hold 0 at position 10. So '7' taps
        // position 6 and '0' taps position 10.
        code.forEach { digit -> grid.performItemClick(grid, if (digit == '0') 10 else digit - '1', 0) }
        tap(pad.findViewById<Button>(R.id.btn_sure_verify))
    }

    private fun settleTheCart(): SureOrderActivity {
        open(ShopActivity::class.java)
        // Two of product 105 total 90.00. Waiting for that text means the cart has loaded before
        // settling.
        host.runUntil { host.top!!.findViewById<TextView>(R.id.tv_total).text.contains("90.00") }
        tap(R.id.tv_settle)
        val order = host.top as SureOrderActivity
        // The receiver name shows once the default address has loaded on the order screen.
        host.runUntil { order.findViewById<TextView>(R.id.tv_user_name).text == "张三" }
        return order
    }

    @Test
    fun theRightCodePaysFromTheWalletOnce() {
        member(MEMBER)
        val order = settleTheCart()
        assertTrue(order.findViewById<TextView>(R.id.tv_user_address).text.endsWith("天河区 体育西路 1 号"))
        tap(R.id.tv_pay)
        enterCode(MEMBER)
        host.runUntil { host.top is PaySuccessActivity }
        // Exactly one success screen must appear and the order screen must be finishing. The
        // balance drops by 90.00, from 879.50 to 789.50, and the cart is emptied.
        assertEquals(1, host.screens.count { it is PaySuccessActivity })
        assertTrue(order.isFinishing)
        assertEquals("789.50", balance())
        assertTrue(api { Api.api(IOrderApi::class.java).carts() }.data.isEmpty())
        tap(R.id.btn_back_home)
        host.runUntil { host.top is MainActivity }
        // Going home must leave only the main screen in the stack.
        assertEquals(listOf(MainActivity::class.java), host.screens.map { it.javaClass })
    }

    @Test
    fun aWrongCodeEndsOnTheFailScreenOnly() {
        member(MEMBER)
        settleTheCart()
        tap(R.id.tv_pay)
        enterCode(MEMBER, wrong = true)
        host.runUntil { host.top is PayFailActivity }
        assertTrue(host.screens.none { it is PaySuccessActivity })
        assertEquals(str(R.string.pay_fail), host.top!!.findViewById<TextView>(R.id.tv_fail).text.toString())
        // A refused code takes nothing from the wallet, and 879.50 is the starting balance.
        assertEquals("879.50", balance())
    }

    /**
     * POOR's wallet is short of the 90.00, so even the right code ends on the fail screen.
     */
    @Test
    fun aShortWalletEndsOnTheFailScreen() {
        member(POOR)
        settleTheCart()
        tap(R.id.tv_pay)
        enterCode(POOR)
        host.runUntil { host.top is PayFailActivity }
        assertTrue(host.screens.none { it is PaySuccessActivity })
    }

    @Test
    fun anUnpaidOrderIsPaidAgainFromItsDetail() {
        member(MEMBER)
        // An order is created through the API with the saved address and left unpaid. Its payment
        // id is read from the single order on page 1 of online orders.
        val paymentId = api {
            val orders = Api.api(IOrderApi::class.java)
            orders.createOrder(CreateOrderReq(listOf(CreateOrderGoods(105, 2)), addressId))
            orders.onlineOrders(1).data!!.data!!.single().payment_id
        }
        OnlineOrderDetailActivity.enter(open(ShopActivity::class.java), paymentId)
        host.run()
        val detail = host.top as OnlineOrderDetailActivity
        // The pay button shows once the detail has loaded as waiting for payment.
        host.runUntil { detail.findViewById<View>(R.id.btn_pay).visibility == View.VISIBLE }
        assertEquals(str(R.string.pay_status_wait), detail.findViewById<TextView>(R.id.tv_pay_status).text.toString())
        tap(R.id.btn_pay)
        val order = host.top as SureOrderActivity
        // Reached from the detail, the order screen labels its pay button as a repayment.
        assertEquals(str(R.string.order_repay), order.findViewById<TextView>(R.id.tv_pay).text.toString())
        host.runUntil { order.findViewById<TextView>(R.id.tv_user_name).text == "张三" }
        tap(R.id.tv_pay)
        enterCode(MEMBER)
        host.runUntil { host.top is PaySuccessActivity }
        // The detail screen stays under the payment screens. It must refresh to paid and hide its
        // pay button, and the balance must end at 789.50 after one charge of 90.00.
        host.runUntil { detail.findViewById<TextView>(R.id.tv_pay_status).text == str(R.string.pay_status_success) }
        assertEquals(View.GONE, detail.findViewById<View>(R.id.btn_pay).visibility)
        assertEquals("789.50", balance())
    }
}
