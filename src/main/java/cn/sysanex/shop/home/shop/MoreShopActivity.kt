/*
 * Shows suppliers in a four-column grid that pages as the user scrolls and refreshes on pull.
 * `onCreate` wires the adapter's load-more, item clicks and pull-to-refresh to `loadData`, then
 * loads the first page. Each `loadData` call runs in a coroutine and fetches one page through
 * `IShopApi.suppliers`. It replaces or appends the adapter data and records the page the server
 * reports in `currentPage`. Errors from the request go to the `NetCoroutineException` handler,
 * while an unsuccessful reply is handled inline, and both mark load-more as failed.
 */
package cn.sysanex.shop.home.shop

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import cn.sysanex.shop.R
import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.bean.goods.isAudited
import cn.sysanex.shop.api.interfaces.IShopApi
import cn.sysanex.shop.api.isSuccess
import cn.sysanex.shop.views.ShopHeaderAdapter
import cn.sysanex.shop.views.ShopWaitView
import com.lanravio.lib.base.BaseActivity
import com.lanravio.lib.base.interfaces.ITitleView
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.network.NetCoroutineException
import com.lanravio.lib.views.DefaultLoadMoreView
import com.lanravio.lib.views.DialogWrapper
import com.lanravio.lib.views.EmptyView
import com.lanravio.lib.views.RefreshRecyclerViewLayout
import com.lanravio.lib.views.utils.updateAdapter
import kotlinx.android.synthetic.main.activity_more_shop.*
import kotlinx.coroutines.launch

class MoreShopActivity : BaseActivity() {

    private val adapter by lazy {
        ShopHeaderAdapter(mutableListOf())
    }

    /**
     * Holds the last page the server confirmed, and load-more requests the page after it.
     */
    private var currentPage = 1

    override fun initTitleView(titleView: ITitleView) {
        super.initTitleView(titleView)
        titleView.setCenterTitle(RWrapper.getString(R.string.look_more))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_more_shop)

        immersionBar?.run {
            statusBarDarkFont(false)
            statusBarColor(R.color.red)
            navigationBarColor(R.color.white)
            init()
        }

        rv_shop.layoutManager = GridLayoutManager(this, 4)

        adapter.run {
            animationEnable = true
            // Load-more fires on its own when the list is within 5 items of the end, but not while
            // the first page is too short to fill the screen.
            loadMoreModule?.run {
                isAutoLoadMore = true
                isEnableLoadMoreIfNotFullPage = false
                preLoadNumber = 5
                loadMoreView = DefaultLoadMoreView()
                isEnableLoadMore = true
                setOnLoadMoreListener { loadData() }
            }
            setEmptyView(EmptyView(this@MoreShopActivity))
        }

        rv_shop.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data[position]
            // Audited suppliers open their detail page, and others get a wait dialog whose
            // returned tag lets its button dismiss that same dialog.
            if (item.isAudited()) {
                ShopDetailActivity.enter(this, item.id)
            } else {
                val waitView = ShopWaitView(this)
                val tag = DialogWrapper.Builder(this, waitView, type = DialogWrapper.DialogType.TYPE_DIALOG_CUSTOM).show()

                waitView.setSureAction { DialogWrapper.instance.dismiss(tag) }
            }
        }

        swipe_refresh.setOnRefreshListener {
            loadData(true)
        }

        // The first load counts as a refresh, so it requests page 1 and replaces the empty list.
        loadData(true)
    }

    private fun loadData(isRefresh: Boolean = false) = launch(NetCoroutineException {
        // A request that throws clears the spinner and marks load-more failed, so both can retry.
        findViewById<RefreshRecyclerViewLayout>(R.id.swipe_refresh).isRefreshing = false
        adapter.loadMoreModule?.loadMoreFail()
    }) {
        val swipe = findViewById<RefreshRecyclerViewLayout>(R.id.swipe_refresh)
        swipe.isRefreshing = true

        // With `currentPage` at 3, load-more requests page 4, and a refresh always requests page
        // 1.
        val page = if (isRefresh) 1 else currentPage + 1
        val result = Api.api(IShopApi::class.java).suppliers(page)

        // The spinner is cleared before the result is checked, so an unsuccessful reply also stops
        // it.
        swipe.isRefreshing = false

        if (result.isSuccess(true)) {
            val data = result.data
            // A reply without a list ends load-more, as an empty list does.
            adapter.updateAdapter(isRefresh, data?.data)
            if (data != null) {
                // The page number comes from the reply rather than from the requested `page`.
                currentPage = data.page.current
            }
        } else {
            adapter.loadMoreModule?.loadMoreFail()
        }
    }
}
