/*
 * Shows a paged list of recharge records from the account API, with pull-to-refresh and automatic
 * load-more. onCreate sets up the list and the refresh listener, then starts the first load. The
 * first load, refresh and load-more all go through loadDataServer. Between calls, loadDataServer
 * keeps the last loaded page number in currentPage.
 */
package cn.sysanex.shop.mine.provide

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

import kotlinx.android.synthetic.main.activity_provide_list.*
import kotlinx.coroutines.launch

class ProvideListActivity : BaseActivity() {

    /**
     * Zero until the first success, then the page number the server reported, which load-more
     * builds on.
     */
    private var currentPage = 0
    private val adapter by lazy { ProvideAdapter(arrayListOf()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_provide_list)
        immersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.red)?.navigationBarColor(R.color.white)?.init()

        rv_provide.layoutManager = NoBugLinearLayoutManager(this)
        rv_provide.setHasFixedSize(true)
        adapter.animationEnable = true
        adapter.loadMoreModule?.apply {
            isAutoLoadMore = true
            // Load-more only triggers once the loaded items overflow the screen, and then five
            // items before the end.
            isEnableLoadMoreIfNotFullPage = false
            preLoadNumber = 5
            loadMoreView = DefaultLoadMoreView()
            isEnableLoadMore = true
            setOnLoadMoreListener {
                loadDataServer(false)
            }
        }
        adapter.setEmptyView(EmptyView(this))
        rv_provide.adapter = adapter
        view_refresh.setOnRefreshListener { loadDataServer(true) }

        loadDataServer(true)
    }

    private fun loadDataServer(isRefresh: Boolean) {
        // The spinner shows only for a refresh; a load-more call hides it.
        view_refresh.isRefreshing = isRefresh
        // On a thrown error the spinner stops and load-more shows its failed state.
        launch(NetCoroutineException(errorBlock = {
            view_refresh.isRefreshing = false
            adapter.loadMoreModule?.loadMoreFail()
        })) {
            // A refresh restarts at page 1; otherwise, if the server last reported page 2, this
            // asks for page 3.
            val page = if (isRefresh) 1 else currentPage + 1
            val response = Api.api(IAccountApi::class.java).rechargeRecords(page)
            view_refresh.isRefreshing = false
            if(response.isSuccess(true)){
                // A reply without a list ends load-more, as an empty list does.
                adapter.updateAdapter(isRefresh = isRefresh, infoList = response.data?.data)
                // A null body leaves currentPage as it was.
                response.data?.let { listInfo ->
                    currentPage = listInfo.page.current
                }
            } else {
                adapter.loadMoreModule?.loadMoreFail()
            }
        }
    }

    override fun initTitleView(titleView: ITitleView) {
        super.initTitleView(titleView)
        titleView.setCenterTitle(RWrapper.getString(R.string.provide_detail))
    }
}
