/*
 * Shows the user's consume records as a paged list with pull-to-refresh and automatic load-more.
 * The initial load, the refresh listener and the load-more listener all go through loadDataServer.
 * loadDataServer fetches one page in a coroutine and passes the result to updateAdapter. A refresh
 * always asks for page 1, while load-more asks for the page after currentPage. Both network
 * failures and unsuccessful replies stop the refresh spinner and mark load-more as failed.
 */
package cn.sysanex.shop.mine.consume

import android.os.Bundle

import cn.sysanex.shop.R
import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.isSuccess
import cn.sysanex.shop.api.interfaces.IAccountApi

import com.lanravio.lib.base.BaseActivity
import com.lanravio.lib.base.interfaces.ITitleView
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.network.NetCoroutineException
import com.lanravio.lib.views.DefaultLoadMoreView
import com.lanravio.lib.views.EmptyView
import com.lanravio.lib.views.NoBugLinearLayoutManager
import com.lanravio.lib.views.utils.updateAdapter

import kotlinx.android.synthetic.main.activity_comsume_list.*
import kotlinx.coroutines.launch

class ConsumeListActivity : BaseActivity() {
    private val adapter: ConsumeAdapter by lazy { ConsumeAdapter(mutableListOf()) }
    /**
     * Last page number the server reported; it stays 0 until a load succeeds, so a load-more
     * before then requests page 1.
     */
    private var currentPage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comsume_list)
        immersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.red)
            ?.navigationBarColor(R.color.white)?.init()
        rv_consume.layoutManager = NoBugLinearLayoutManager(this)
        rv_consume.setHasFixedSize(true)

        adapter.loadMoreModule.let {
            adapter.animationEnable = true
            adapter.loadMoreModule?.let { loadMoreModule ->
                loadMoreModule.isAutoLoadMore = true
                // With this off, load-more does not start while the loaded rows do not fill the
                // screen.
                loadMoreModule.isEnableLoadMoreIfNotFullPage = false
                // Load-more starts when the list scrolls to within 5 items of its end.
                loadMoreModule.preLoadNumber = 5
                loadMoreModule.loadMoreView = DefaultLoadMoreView()
                loadMoreModule.isEnableLoadMore = true
                loadMoreModule.setOnLoadMoreListener { loadDataServer(false) }
            }
        }
        adapter.setEmptyView(EmptyView(this))
        rv_consume.adapter = adapter
        view_refresh.setOnRefreshListener {
            loadDataServer(true)
        }
        loadDataServer(true)
    }

    private fun loadDataServer(isRefresh: Boolean) {
        view_refresh.isRefreshing = isRefresh
        launch(NetCoroutineException {
            // On a network failure the spinner is cleared and load-more is marked failed here,
            // since the success path below never runs.
            view_refresh.isRefreshing = false
            adapter.loadMoreModule?.loadMoreFail()
        }) {
            val response = Api.api(IAccountApi::class.java)
                .consumeRecords(if (isRefresh) 1 else currentPage + 1)
            view_refresh.isRefreshing = false
            // A reply that fails isSuccess(true) makes takeIf return null, so the elvis branch
            // marks load-more as failed.
            response.takeIf { it.isSuccess(true) }?.apply {
                // A reply without a list ends load-more, as an empty list does.
                adapter.updateAdapter(isRefresh, data?.data)
                data?.apply {
                    // The page number comes from the reply rather than being incremented here, so
                    // the next request follows the server's numbering.
                    currentPage = page.current
                }

            } ?: adapter.loadMoreModule?.loadMoreFail()
        }
    }

    override fun initTitleView(titleView: ITitleView) {
        super.initTitleView(titleView)
        titleView.setCenterTitle(RWrapper.getString(R.string.consume_detail))
    }
}
