/*
 * Shows goods in a two-column grid and serves as the view side of a list contract:
 * pull-to-refresh, load-more and the first load are passed to the presenter, and results come back
 * through loadLocalData, loadSuccess and loadFail. setPresenter must run before initViews.
 * initViews reads the lateinit presenter for the source, the optional header and start(), and
 * would throw UninitializedPropertyAccessException otherwise. The adapter's data list is the
 * shared state: getShowData returns it, item clicks index into it, and every load callback
 * rewrites it.
 */
package cn.sysanex.shop.goods

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.goods.GoodsInfo
import cn.sysanex.shop.views.IListDataContact
import com.lanravio.lib.base.BaseFragment
import com.lanravio.lib.base.wrapper.ToastWrapper
import com.lanravio.lib.views.DefaultLoadMoreView
import com.lanravio.lib.views.EmptyView
import com.lanravio.lib.views.utils.updateAdapter
import com.lanravio.lib.views.utils.updateLocalDataAdapter
import kotlinx.android.synthetic.main.fragment_goods_list.*

class GoodsListFragment : BaseFragment(), IListDataContact.IListDataView<GoodsInfo> {

  // Built lazily from an empty list, and the same instance is kept for all later loads.
  private val goodsAdapter by lazy { GoodsAdapter(ArrayList()) }
  private lateinit var presenter: IListDataContact.IListDataPresenter<GoodsInfo>
  var emptyView: EmptyView? = null
    private set

  override fun getShowData(): List<GoodsInfo> = goodsAdapter.data

  override fun setPresenter(presenter: IListDataContact.IListDataPresenter<GoodsInfo>) {
    this.presenter = presenter
  }

  override fun initViews(rootView: View) {
    // The activity cast fails if the fragment is not attached.
    val manager = GridLayoutManager(getActivity() as Context, DEFAULT_GOODS_COLUMNS)
    manager.isItemPrefetchEnabled = false
    rv_goods.layoutManager = manager
    rv_goods.setHasFixedSize(true)
    goodsAdapter.animationEnable = true
    goodsAdapter.loadMoreModule?.let {
      it.isAutoLoadMore = true
      // When the first page does not fill the screen, load-more is not triggered automatically.
      it.isEnableLoadMoreIfNotFullPage = false
      // Load-more starts when the user scrolls to within five items of the end of the list.
      it.preLoadNumber = 5
      it.loadMoreView = DefaultLoadMoreView()
      it.isEnableLoadMore = true
      // false asks the presenter to load the next page, while the swipe listener passes true to
      // reload from the start.
      it.setOnLoadMoreListener { presenter.loadServerData(false) }
    }
    emptyView =
      EmptyView(getActivity()!!)
    goodsAdapter.setEmptyView(emptyView!!)
    goodsAdapter.setSource(presenter.source())
    presenter.headerView()?.let {
      goodsAdapter.addHeaderView(it)
      // Keeps the header visible while the empty view is showing.
      goodsAdapter.headerWithEmptyEnable = true
    }
    rv_goods.adapter = goodsAdapter
    swipe_refresh.setOnRefreshListener { presenter.loadServerData(true) }
    goodsAdapter.setOnItemClickListener { _, _, position ->
      val product = goodsAdapter.data[position]
      GoodsDetailActivity.enter(activity!!, product.id, presenter.source())
    }
    presenter.start()
  }

  override fun contentViewLayoutId() = R.layout.fragment_goods_list

  override fun scrollTop() {
    rv_goods.scrollToPosition(0)
  }

  override fun loadLocalData(list: List<GoodsInfo>) {
    // Clearing first makes local data replace the current list instead of being added to it.
    goodsAdapter.data.clear()
    goodsAdapter.updateLocalDataAdapter(list)
  }

  override fun loadFail(isRefresh: Boolean, message: String?) {
    message?.let {
      // A null or empty message shows no toast.
      if (it.isNotEmpty()) {
        ToastWrapper.showToast(message)
      }
    }
    // The refresh spinner is stopped only for a failed refresh, but the load-more footer is set to
    // the failed state in both cases.
    if (isRefresh) {
      swipe_refresh.isRefreshing = false
    }
    goodsAdapter.loadMoreModule?.loadMoreFail()
  }

  override fun loadSuccess(
    isRefresh: Boolean,
    list: List<GoodsInfo>
  ) {
    // Runs on every success, so a load-more result also stops any refresh spinner that is still
    // showing.
    swipe_refresh.isRefreshing = false
    goodsAdapter.updateAdapter(isRefresh, list)
  }

  companion object {
    const val DEFAULT_GOODS_COLUMNS = 2

    @JvmStatic
    fun newInstance(): GoodsListFragment {
      return GoodsListFragment()
    }
  }

}
