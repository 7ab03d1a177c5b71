/*
 * Checks the paged record lists: wallet spending, recharges, offline orders and online orders,
 * each loaded from the test server for a given member. pageThrough waits for the first page,
 * capped at ten rows, then keeps scrolling to the last row until the list reaches the expected
 * total, so totals of 14 and 12 cross into a second page. After paging, the tests scroll back to
 * the top, read row texts and tap rows to check which screen opens. One test stops the server
 * during paging to put the load-more footer into its failed state, then retries by tapping it.
 */
package cn.sysanex.shop.mine

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.sysanex.shop.R
import cn.sysanex.shop.ShopTest
import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.business.AddAddressReq
import cn.sysanex.shop.api.business.CreateOrderGoods
import cn.sysanex.shop.api.business.CreateOrderReq
import cn.sysanex.shop.api.business.SendVerifyReq
import cn.sysanex.shop.api.interfaces.IAccountApi
import cn.sysanex.shop.api.interfaces.IAddressApi
import cn.sysanex.shop.api.interfaces.IOrderApi
import cn.sysanex.shop.home.shop.ShopDetailActivity
import cn.sysanex.shop.mine.consume.ConsumeListActivity
import cn.sysanex.shop.mine.consume.OfflineConsumeActivity
import cn.sysanex.shop.mine.consume.OnlineConsumeActivity
import cn.sysanex.shop.mine.consume.OnlineOrderDetailActivity
import cn.sysanex.shop.mine.consume.views.ViewEnterShop
import cn.sysanex.shop.mine.provide.ProvideListActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J15 and J16: wallet and recharge records, offline and online orders, paged. */
class RecordsTest : ShopTest() {

    /** Scrolls to the end of [list] until it shows [total] lines. */
    private fun pageThrough(list: RecyclerView, total: Int) {
        // The first page shows at most ten rows, so a total of 14 waits for 10 and a total of 3
        // waits for 3.
        host.runUntil { shown(list) == minOf(total, 10) }
        // Each pass records the count before scrolling and waits for it to grow; a page that adds
        // nothing makes runUntil time out instead of looping forever.
        while (shown(list) < total) {
            val before = shown(list)
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            host.runUntil { shown(list) > before }
        }
        // A final 300 ms lets any further load finish, so the assertion also catches a list that
        // grew past the total.
        host.run(300)
        assertEquals(total, shown(list))
    }

    @Test
    fun walletRecordsArePagedWithTheirTexts() {
        loggedIn("13800000004")
        val screen = open(ConsumeListActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rv_consume)
        // Fourteen records means a first page of 10 and a second page of 4.
        pageThrough(list, 14)
        list.scrollToPosition(0)
        host.run()
        // Rows are read from the top after scrolling back. Row 0 is a spend shown with a minus
        // sign, and row 2 is a positive amount.
        val spend = rows(list)[0]
        assertEquals("-20.00", spend.text(R.id.tv_consume_price))
        assertEquals("优选生鲜", spend.text(R.id.tv_consume_name))
        assertEquals(str(R.string.offline), spend.text(R.id.tv_line))
        assertEquals(str(R.string.consume_time, "2023-12-22 12:30:00"), spend.text(R.id.tv_consume_time))
        assertEquals("50.00", rows(list)[2].text(R.id.tv_consume_price))
    }

    @Test
    fun aWalletPageThatFailedLoadsWhenItsFooterIsTapped() {
        loggedIn("13800000004")
        val list = open(ConsumeListActivity::class.java).findViewById<RecyclerView>(R.id.rv_consume)
        host.runUntil { shown(list) == 10 }
        // Stopping the server after the first page makes the next load fail. After the restart,
        // the footer is the last row, and tapping it loads the remaining four.
        server.stop()
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        val more = (list.adapter as BaseQuickAdapter<*, *>).loadMoreModule!!
        host.runUntil { more.loadMoreStatus == LoadMoreStatus.Fail }
        server.start()
        host.run()
        tap(rows(list).last())
        host.runUntil { shown(list) == 14 }
    }

    @Test
    fun rechargeRecordsArePagedWithTheirTexts() {
        loggedIn("13800000004")
        val screen = open(ProvideListActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rv_provide)
        // Twelve recharges span a first page of 10 and a second page of 2.
        pageThrough(list, 12)
        list.scrollToPosition(0)
        host.run()
        assertEquals("+50.00", rows(list)[0].text(R.id.tv_provide_price))
        assertEquals(str(R.string.provide_time, "2023-12-01 00:00:00", "2024-12-28 23:59:59"), rows(list)[0].text(R.id.tv_provide_time))
    }

    @Test
    fun offlineOrdersListTheirShopsAndOpenThem() {
        loggedIn()
        val list = open(OfflineConsumeActivity::class.java).findViewById<RecyclerView>(R.id.rv_offline_consume)
        host.runUntil { shown(list) == 2 }
        // The extra run lets pending main-thread work finish before the row texts are read.
        host.run()
        val row = row(list, R.id.tv_consume_shop, "数码生活馆")
        assertEquals(str(R.string.consume_type_score_text, "40.50"), row.text(R.id.tv_consume_score))
        tap(row.findViewById<View>(R.id.view_offline_item))
        assertTrue(host.top is ShopDetailActivity)
    }

    @Test
    fun onlineOrdersShowTheirShopGoodsAndDetail() {
        loggedIn()
        // An address and an order are created through the API first, so the online list holds
        // exactly one order: goods 112 once and 113 twice, three items in all.
        api {
            val address = Api.api(IAddressApi::class.java).addAddress(AddAddressReq("张三", "13912345678", "广东省", "广州市", "天河区", "体育西路 1 号", 1)).data.id
            Api.api(IOrderApi::class.java).createOrder(CreateOrderReq(listOf(CreateOrderGoods(112, 1), CreateOrderGoods(113, 2)), address))
        }
        val list = open(OnlineConsumeActivity::class.java).findViewById<RecyclerView>(R.id.rv_online_consume)
        host.runUntil { shown(list) == 1 }
        host.run()
        val order = rows(list)[0]
        assertEquals("数码生活馆", order.findViewById<ViewEnterShop>(R.id.view_enter_shop).text(R.id.tv_shop_name))
        assertEquals(str(R.string.look_order_num_hint, 3), order.text(R.id.tv_total_count))
        // The list total uses the fullwidth yuan sign written as an escape; the detail screen
        // below shows the same sign written directly.
        assertEquals("\uffe5457.00", order.text(R.id.tv_total_price))
        tap(order.findViewById<View>(R.id.tv_look_order))
        val detail = host.top as OnlineOrderDetailActivity
        host.runUntil { detail.findViewById<android.widget.TextView>(R.id.tv_order_no).text.isNotEmpty() }
        assertEquals("张三", detail.findViewById<android.widget.TextView>(R.id.tv_user_name).text.toString())
        assertEquals("￥457.00", detail.findViewById<android.widget.TextView>(R.id.tv_order_price).text.toString())
        assertEquals(str(R.string.pay_status_wait), detail.findViewById<android.widget.TextView>(R.id.tv_pay_status).text.toString())
        detail.finish()
        // Finishing the detail returns to the list, where the order's shop header opens the shop
        // detail screen.
        tap(order.findViewById<ViewEnterShop>(R.id.view_enter_shop))
        assertTrue(host.top is ShopDetailActivity)
    }
}
