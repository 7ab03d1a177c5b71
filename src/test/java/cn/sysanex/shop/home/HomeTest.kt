/*
 * Checks the home tab of the main screen: a banner and a shop grid in a header row of the goods
 * list, the recommended goods, and the more-shops screen with paging. Before each test a logged-in
 * app is launched. The test waits until goods show and the shop grid holds 11 entries. A shop
 * under review shows a notice dialog instead of opening.
 */
package cn.sysanex.shop.home

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.sysanex.shop.R
import cn.sysanex.shop.ShopTest
import cn.sysanex.shop.goods.GoodsDetailActivity
import cn.sysanex.shop.home.shop.MoreShopActivity
import cn.sysanex.shop.home.shop.ShopDetailActivity
import cn.sysanex.shop.views.ShopHeaderAdapter
import cn.sysanex.shop.views.ShopHeaderView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** J7: the home tab's banner, shop grid and recommended goods; more shops; the waiting notice. */
class HomeTest : ShopTest() {

    private lateinit var main: MainActivity
    private val goods get() = main.findViewById<RecyclerView>(R.id.rv_goods)
    /**
     * The header is the goods-list row that contains the shop grid, and the getter looks it up
     * again on each use.
     */
    private val header get() = rows(goods).first { it.findViewById<View>(R.id.rv_shop) != null }
    private val shops get() = header.findViewById<RecyclerView>(R.id.rv_shop)

    @Before
    fun openHome() {
        saveLogin()
        host.launch()
        // Waits for at least one child and at least one shown row, so the header and the goods
        // have both been laid out.
        host.runUntil { (host.top as? MainActivity)?.findViewById<RecyclerView>(R.id.rv_goods)?.let { it.childCount > 0 && shown(it) > 0 } == true }
        main = host.top as MainActivity
        host.runUntil { shops.adapter!!.itemCount == 11 }
    }

    /**
     * Goods use two columns and the banner has three real pages. Tapping the banner's first page
     * opens a product detail.
     */
    @Test
    fun theHomeTabShowsBannerShopsAndGoods() {
        assertEquals(2, (goods.layoutManager as GridLayoutManager).spanCount)
        assertEquals("优选生鲜", rows(shops)[0].text(R.id.tv_shop))
        assertTrue(rows(goods).any { it.findViewById<TextView>(R.id.tv_good_name)?.text == "Fuji Apple 红富士苹果 2.5kg" })
        val banner = header.findViewById<Banner<*, *>>(R.id.home_banner)
        assertEquals(3, banner.realCount)
        // Banner pages sit inside the ViewPager2's inner RecyclerView, so the first page is its
        // first child.
        val page = (banner.viewPager2.getChildAt(0) as RecyclerView).getChildAt(0)
        tap(page)
        assertTrue(host.top is GoodsDetailActivity)
    }

    @Test
    fun anAuditedShopOpensAndAWaitingShopShowsTheNotice() {
        tap(row(shops, R.id.tv_shop, "优选生鲜"))
        assertTrue(host.top is ShopDetailActivity)
        // Finishing the detail returns to the main screen before the second shop is tapped.
        host.top!!.finish()
        host.run()
        tap(row(shops, R.id.tv_shop, "书香文具"))
        val notice = ShadowDialog.getLatestDialog()
        assertTrue(notice.isShowing)
        tap(notice.findViewById<Button>(R.id.btn_wait_sure))
        // The notice only closes, and the main screen stays on top.
        assertFalse(notice.isShowing)
        assertTrue(host.top is MainActivity)
    }

    @Test
    fun aRecommendedProductOpensItsDetail() {
        tap(rows(goods).first { it.findViewById<View>(R.id.view_goods) != null })
        assertTrue(host.top is GoodsDetailActivity)
    }

    /** Opens more shops from the home header and returns its grid once the first page shows. */
    private fun moreShopsGrid(): RecyclerView {
        tap(header.findViewById<View>(R.id.tv_more))
        val grid = (host.top as MoreShopActivity).findViewById<RecyclerView>(R.id.rv_shop)
        host.runUntil { grid.childCount > 0 }
        return grid
    }

    /**
     * The small screen makes the first page of ten shops overflow, so scrolling by one height
     * reaches the end and triggers loading more. With the server stopped, that load must end as
     * Fail with the refresh spinner off.
     */
    @Test
    @Config(qualifiers = "w320dp-h300dp-xhdpi")
    fun moreShopsStopLoadingWhenTheServerIsGone() {
        val grid = moreShopsGrid()
        server.stop()
        grid.scrollBy(0, grid.height)
        val swipe = host.top!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        host.runUntil { (grid.adapter as ShopHeaderAdapter).loadMoreModule.loadMoreStatus == LoadMoreStatus.Fail && !swipe.isRefreshing }
    }

    @Test
    @Config(qualifiers = "w320dp-h300dp-xhdpi")
    fun moreShopsPageToTheEndWithEachShopOnceAndTheSameTaps() {
        val grid = moreShopsGrid()
        // Page 1 is requested with a limit of 10. Scrolling fetches page 2, which holds the
        // eleventh shop.
        assertTrue(server.log.any { it.contains("/android/suppliers?page=1&limit=10") })
        grid.scrollBy(0, grid.height)
        host.runUntil { server.log.any { it.contains("/android/suppliers?page=2&limit=10") } && shown(grid) > 10 }
        val names = (grid.adapter as ShopHeaderAdapter).data.map { it.companyShortName }
        assertEquals(11, names.size)
        // All 11 names are distinct, so appending page 2 added no shop twice.
        assertEquals(11, names.toSet().size)
        // Scrolling back to the top brings both tapped shops into view. Each tap must act as it
        // does on the home grid.
        grid.scrollToPosition(0)
        host.run()
        tap(row(grid, R.id.tv_shop, "书香文具"))
        val notice = ShadowDialog.getLatestDialog()
        assertTrue(notice.isShowing)
        tap(notice.findViewById<Button>(R.id.btn_wait_sure))
        tap(row(grid, R.id.tv_shop, "数码生活馆"))
        assertTrue(host.top is ShopDetailActivity)
    }
}
