/*
 * Shows a paged list of online consumption orders in a pull-to-refresh list. onCreate wires both
 * the adapter's load-more module and the refresh view to loadDataServer, then starts a first
 * refresh. loadDataServer fetches one page from the order API in a coroutine and hands the rows to
 * the adapter. currentPage is the only shared paging state and is set from the page number the
 * server reports. Taps on an order or a shop open the matching detail screen through
 * ConsumeActions.
 */
package cn.sysanex.shop.mine.consume

import android.os.Bundle
import cn.sysanex.shop.R
import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.bean.goods.ShopInfo
import cn.sysanex.shop.api.bean.order.OnlineOrderInfo
import cn.sysanex.shop.api.interfaces.IOrderApi
import cn.sysanex.shop.api.isSuccess
import cn.sysanex.shop.home.shop.ShopDetailActivity
import com.lanravio.lib.base.BaseActivity
import com.lanravio.lib.base.interfaces.ITitleView
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.network.NetCoroutineException
import com.lanravio.lib.views.DefaultLoadMoreView
import com.lanravio.lib.views.EmptyView
import com.lanravio.lib.views.NoBugLinearLayoutManager
import com.lanravio.lib.views.utils.updateAdapter
import kotlinx.android.synthetic.main.activity_online_consume.*
import kotlinx.coroutines.launch

/**
 * Purpose: 线上消费订单
 */
class OnlineConsumeActivity : BaseActivity() {
    private val adapter: OnlineAdapter by lazy { OnlineAdapter(arrayListOf()) }

    /**
     * 当前页
     */
    private var currentPage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_consume)

        immersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.red)?.navigationBarColor(R.color.white)?.init()

        rv_online_consume.layoutManager = NoBugLinearLayoutManager(this)
        rv_online_consume.setHasFixedSize(true)
        adapter.animationEnable = true
        adapter.loadMoreModule?.let {
            it.isAutoLoadMore = true
            // Stops a short first page that does not fill the screen from firing an extra
            // load-more request.
            it.isEnableLoadMoreIfNotFullPage = false
            it.preLoadNumber = 5
            it.loadMoreView = DefaultLoadMoreView()
            it.isEnableLoadMore = true

            it.setOnLoadMoreListener { loadDataServer(false) }
        }
        adapter.setEmptyView(EmptyView(this))
        rv_online_consume.adapter = adapter
        view_refresh.setOnRefreshListener { loadDataServer(true) }

        adapter.setActions(ConsumeActions())

        loadDataServer(true)
    }

    private fun loadDataServer(isRefresh: Boolean) {
        // The spinner is shown only for a refresh; a load-more call clears it instead.
        view_refresh.isRefreshing = isRefresh
        // On a network exception, the spinner is cleared and load-more is marked failed so the
        // list is not left stuck loading.
        launch(NetCoroutineException {
            view_refresh.isRefreshing = false
            adapter.loadMoreModule?.loadMoreFail()
        }) {
            // A refresh always asks for page 1; if the server last reported page 2, a load-more
            // asks for page 3.
            val pageIndex = if (isRefresh) 1 else currentPage + 1
            val response = Api.api(IOrderApi::class.java).onlineOrders(pageIndex)
            view_refresh.isRefreshing = false
            if (response.isSuccess(true)) {
                adapter.updateAdapter(isRefresh, response.data?.data)
                // When the response has no page info, currentPage keeps its old value, so the next
                // load-more asks for the same page again.
                currentPage = response.data?.page?.current ?: currentPage
            } else {
                adapter.loadMoreModule?.loadMoreFail()
            }
        }
    }

    override fun initTitleView(titleView: ITitleView) {
        super.initTitleView(titleView)
        titleView.setCenterTitle(RWrapper.getString(R.string.online_consume))
    }

    inner class ConsumeActions : IOnlineConsumeActions {

        /**
         * An order tap opens its detail screen, keyed by the order's payment_id.
         */
        override fun clickGoodsAction(): (OnlineOrderInfo) -> Unit = {
            OnlineOrderDetailActivity.enter(this@OnlineConsumeActivity, it.payment_id)
        }

        /**
         * A shop tap opens the shop detail screen, keyed by the shop's id.
         */
        override fun clickShopAction(): (ShopInfo) -> Unit = {
            ShopDetailActivity.enter(this@OnlineConsumeActivity, it.id)
        }
    }
}
