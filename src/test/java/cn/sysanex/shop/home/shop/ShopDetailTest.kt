/*
 * Drives the shop detail screen through the shared host and test server. Setup logs in, opens shop
 * 1 from the shop list and waits until the first goods page and the header are both shown, and
 * each test starts from that state. The tests cover the header text, loading the second goods page
 * by scrolling, navigation that first starts the location service, handing a located shop to an
 * installed map app, and the search screen narrowing its results as more text is typed.
 */
package cn.sysanex.shop.home.shop

import android.net.Uri
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.sysanex.shop.R
import cn.sysanex.shop.ShopTest
import cn.sysanex.shop.cart.ShopActivity
import cn.sysanex.shop.goods.GoodsDetailActivity
import cn.sysanex.shop.goods.GoodsListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J8: a shop's header and paged goods, navigation in a map app, search in its goods. */
class ShopDetailTest : ShopTest() {

    private lateinit var shop: ShopDetailActivity
    /**
     * This is looked up on every read, so it always refers to the list in the current shop
     * activity and never to a value captured before setup finished.
     */
    private val goods get() = shop.findViewById<RecyclerView>(R.id.rv_goods)

    @Before
    fun openShop() {
        loggedIn()
        ShopDetailActivity.enter(open(ShopActivity::class.java), 1)
        host.run()
        shop = host.top as ShopDetailActivity
        // Setup waits for both the first page of ten goods and the shop name, so no test reads a
        // half-filled screen.
        host.runUntil { shown(goods) == 10 && shop.findViewById<TextView>(R.id.tv_shop_name)?.text == "优选生鲜" }
    }

    @Test
    fun theHeaderAndTheGoodsPageByPage() {
        assertEquals(str(R.string.shop_detail_msg, 11, 36), shop.findViewById<TextView>(R.id.tv_shop_msg).text.toString())
        // Scrolling to the last row asks for the next page. The eleventh row appearing, together
        // with the server log entry for page 2 of supplier 1, shows that paging requested the
        // second page.
        goods.scrollToPosition(goods.adapter!!.itemCount - 1)
        host.runUntil { shown(goods) == 11 }
        assertTrue(server.log.any { it.contains("/android/products?supplier_id=1&page=2") })
    }

    private fun mapChoice(name: String): View {
        host.run()
        return row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_bottom), R.id.tv, name)
    }

    @Test
    fun navigationAsksTheLocationService() {
        tap(R.id.tv_navigation)
        assertEquals(str(R.string.start_location_hint), toast())
        assertEquals("com.amap.api.location.APSService", shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun aLocatedShopIsHandedToAnInstalledMapApp() {
        // Only the second map app is installed, so the first choice must end in a not-installed
        // toast and the second must produce an outside view intent.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = MapHelper.TENCENT_MAP })
        val goodsView = shop.supportFragmentManager.findFragmentById(R.id.content_fragment) as GoodsListFragment
        // A presenter built directly over the goods fragment lets the test call showMapDialog with
        // fixed coordinates, without going through the location step.
        val presenter = ShopDetailPresenter(goodsView, 1)
        presenter.showMapDialog(shop, "优选生鲜", 22.54, 113.95)
        tap(mapChoice(str(R.string.amap_name)))
        assertEquals(str(R.string.no_install_amap), toast())
        presenter.showMapDialog(shop, "优选生鲜", 22.54, 113.95)
        tap(mapChoice(str(R.string.tencent_map)))
        val map = host.outside.last()
        assertEquals(Intent.ACTION_VIEW, map.action)
        // The keyword is the URL-encoded shop name, and the center is the latitude then the
        // longitude that were passed to showMapDialog.
        assertEquals("qqmap://map/search?keyword=${Uri.encode("优选生鲜")}&center=22.54,113.95&radius=10000&referer=unset-tencent-map-key", map.dataString)
    }

    @Test
    fun searchFollowsTheTypedText() {
        shop.findViewById<View>(R.id.tv_right).performClick()
        host.run()
        val search = host.top as ShopSearchActivity
        val results = search.findViewById<RecyclerView>(R.id.rv_search_goods)
        type(R.id.xet_search, "apple")
        host.runUntil { shown(results) == 3 }
        // Typing more text narrows the results from three to one, which shows that the search
        // follows the latest text.
        type(R.id.xet_search, "apple j")
        host.runUntil { shown(results) == 1 }
        tap(row(results, R.id.tv_good_name, "Apple Juice"))
        assertTrue(host.top is GoodsDetailActivity)
    }
}
