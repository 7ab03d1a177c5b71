/*
 * Shows the user's offline orders as a paged list with pull-to-refresh and automatic load-more.
 * onCreate sets up the list, the adapter and both listeners, then calls loadDataServer(true) for
 * the first page. Each later call to loadDataServer works out which page to request from
 * currentPage, fetches it through the order API and passes the result to the adapter through
 * updateAdapter. It then stores the page number the server reports. Tapping an order's supplier
 * opens that shop's detail screen through ConsumeActions.
 */
package cn.sysanex.shop.mine.consume

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import cn.sysanex.shop.R
import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.isSuccess
import cn.sysanex.shop.api.bean.order.OfflineOrderInfo
import cn.sysanex.shop.api.interfaces.IOrderApi
import cn.sysanex.shop.home.shop.ShopDetailActivity

import com.lanravio.lib.base.BaseActivity
import com.lanravio.lib.base.interfaces.ITitleView
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.network.NetCoroutineException
import com.lanravio.lib.views.DefaultLoadMoreView
import com.lanravio.lib.views.EmptyView
import com.lanravio.lib.views.NoBugLinearLayoutManager
import com.lanravio.lib.views.RefreshRecyclerViewLayout
import com.lanravio.lib.views.utils.updateAdapter

import kotlinx.coroutines.launch

class OfflineConsumeActivity : BaseActivity() {

    /**
     * The adapter starts with an empty list, and updateAdapter fills it as pages arrive.
     */
    private val adapter by lazy { OfflineAdapter(ArrayList()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_consume)

        immersionBar?.statusBarDarkFont(false)
            ?.statusBarColor(R.color.red)
            ?.navigationBarColor(R.color.white)
            ?.init()

        findViewById<RecyclerView>(R.id.rv_offline_consume).layoutManager =
            NoBugLinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_offline_consume).setHasFixedSize(true)

        adapter.animationEnable = true
        // Load-more is set to start on its own as the list nears its end, with a preload distance
        // of 5. It is disabled while the first page does not fill the screen.
        adapter.loadMoreModule?.let {
            it.isAutoLoadMore = true
            it.isEnableLoadMoreIfNotFullPage = false
            it.preLoadNumber = 5
            it.loadMoreView = DefaultLoadMoreView()
            it.isEnableLoadMore = true
            it.setOnLoadMoreListener { loadDataServer(false) }
        }
        adapter.setEmptyView(EmptyView(this))
        findViewById<RecyclerView>(R.id.rv_offline_consume).adapter = adapter
        findViewById<RefreshRecyclerViewLayout>(R.id.view_refresh).setOnRefreshListener {
            loadDataServer(true)
        }
        adapter.setActions(ConsumeActions())
        loadDataServer(true)
    }

    /**
     * This is the page number from the last successful reply. It stays 0 until the first reply
     * arrives.
     */
    private var currentPage = 0

    private fun loadDataServer(isRefresh: Boolean) {
        findViewById<RefreshRecyclerViewLayout>(R.id.view_refresh).isRefreshing = isRefresh
        // On a network error the spinner is turned off and load-more is marked failed here,
        // because the line after the request is never reached.
        launch(NetCoroutineException {
            findViewById<RefreshRecyclerViewLayout>(R.id.view_refresh).isRefreshing = false
            adapter.loadMoreModule?.loadMoreFail()
        }) {
            // A refresh always requests page 1. If the server last reported current page 3,
            // load-more requests page 4.
            val page = if (isRefresh) 1 else currentPage + 1

            val response = Api.api(IOrderApi::class.java).offlineOrders(page)
            // The spinner stops before the status is checked, so it turns off for both successful
            // and failed replies.
            findViewById<RefreshRecyclerViewLayout>(R.id.view_refresh).isRefreshing = false
            if (response.isSuccess(true)) {
                // A reply without a list ends load-more, as an empty list does.
                adapter.updateAdapter(isRefresh, response.data?.data)
                // currentPage is taken from the server's reply, not from the page requested, so
                // the next load-more follows what the server actually returned.
                response.data?.let { data ->
                    currentPage = data.page.current
                }
            } else {
                adapter.loadMoreModule?.loadMoreFail()
            }
        }
    }

    override fun initTitleView(titleView: ITitleView) {
        super.initTitleView(titleView)
        titleView.setCenterTitle(RWrapper.getString(R.string.offline_consume))
    }

    /**
     * This is an inner class so the lambda can use the activity as the context for opening the
     * shop screen.
     */
    inner class ConsumeActions : IOfflineConsumeActions {
        /**
         * 点击商店
         */
        override fun clickGoodsAction(): (OfflineOrderInfo) -> Unit {
            // Tapping an order with no supplier does nothing.
            return { order ->
                order.supplier?.let {
                    ShopDetailActivity.enter(this@OfflineConsumeActivity, it.id)
                }
            }
        }
    }
}
