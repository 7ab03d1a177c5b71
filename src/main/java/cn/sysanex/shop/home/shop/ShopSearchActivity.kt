/*
 * Searches the goods of one shop and shows them in a two-column grid. onCreate reads the shop id
 * from the intent, closes the screen if it is missing, then sets up the list and the title-bar
 * listeners. A search from the title bar calls searchGoods, which fetches matching goods in a
 * coroutine, converts them and replaces the adapter contents. Tapping an item opens its detail
 * page, and backing out or stopping the screen hides the soft keyboard.
 */
package cn.sysanex.shop.home.shop

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import cn.sysanex.shop.R
import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.bean.goods.GoodsInfo
import cn.sysanex.shop.api.bean.goods.toGoodsInfo
import cn.sysanex.shop.api.configs.Configs
import cn.sysanex.shop.api.interfaces.IShopApi
import cn.sysanex.shop.api.isSuccess
import cn.sysanex.shop.goods.GoodsAdapter
import cn.sysanex.shop.goods.GoodsDetailActivity

import com.lanravio.lib.base.BaseActivity
import com.lanravio.lib.base.wrapper.ActWrapper
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.base.wrapper.ToastWrapper
import com.lanravio.lib.network.NetCoroutineException
import com.lanravio.lib.views.EmptyView
import com.lanravio.lib.views.utils.ViewUtils
import com.lanravio.lib.views.utils.updateLocalDataAdapter

import kotlinx.android.synthetic.main.activity_shop_search.*
import kotlinx.coroutines.launch

class ShopSearchActivity : BaseActivity() {

    companion object {

        /**
         * Opens the search screen for one shop; onCreate closes the screen with an error toast if
         * shopId is zero.
         */
        fun enter(act: Activity, shopId: Long) {
            val intent = Intent(act, ShopSearchActivity::class.java)
            intent.putExtra(KEY_SEARCH_SHOP_ID, shopId)
            ActWrapper.startActivity(act, intent)
        }

        private const val KEY_SEARCH_SHOP_ID = "KeySearchShopId"

    }

    /**
     * Stays 0 until onCreate accepts the intent value; searchGoods sends it as the shop id of
     * every request.
     */
    private var shopId: Long = 0L

    private val goodsAdapter: GoodsAdapter by lazy { GoodsAdapter(ArrayList()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_search)
        immersionBar?.apply {
            statusBarDarkFont(false)
            statusBarColor(R.color.red)
            navigationBarColor(R.color.white)
            titleBar(view_search_title)
            init()
        }
        // The default is 0L when the extra is absent, so a missing id and an id of zero are both
        // rejected before any view is set up.
        val shopId = intent.getLongExtra(KEY_SEARCH_SHOP_ID, 0L)
        if (shopId == 0L) {
            ToastWrapper.showToast(RWrapper.getString(R.string.data_error))
            finish()
            return
        }
        this.shopId = shopId
        initViews()
        addListeners()
    }

    private fun initViews() {
        rv_search_goods.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
                isItemPrefetchEnabled = false
            }
        rv_search_goods.setHasFixedSize(true)
        goodsAdapter.animationEnable = false
        goodsAdapter.setSource(Configs.SOURCE_GOODS_SHOP_DETAIL)
        // Load-more is off because searchGoods fetches all results in one request.
        goodsAdapter.loadMoreModule?.isEnableLoadMore = false
        goodsAdapter.setEmptyView(EmptyView(this).apply {
            setEmptyImg(RWrapper.getDrawable(R.drawable.icon_search_empty)!!)
        })
        rv_search_goods.adapter = goodsAdapter
    }

    private fun addListeners() {
        view_search_title.apply {
            setSearchAction { name ->
                searchGoods(name)
            }
            setCancelAction {
                onBackPressed()
            }
            setBackAction {
                onBackPressed()
            }
        }
        // position indexes the adapter's current data, which each search replaces.
        goodsAdapter.setOnItemClickListener { _, _, position ->
            GoodsDetailActivity.enter(this, goodsAdapter.data[position].id, Configs.SOURCE_GOODS_SHOP_DETAIL)
        }
    }

    private fun searchGoods(name: String) {
        // An empty query clears the list without making a network call.
        if (name.isEmpty()) {
            goodsAdapter.setNewData(ArrayList())
            return
        }
        launch(NetCoroutineException()) {
            val api = Api.api(IShopApi::class.java)
            // Requests page 1 with Int.MAX_VALUE as the page size, so all matches come back in a
            // single page.
            val response = api.supplierGoods(shopId, 1, name, Int.MAX_VALUE)
            if (response.isSuccess(true)) {
                // If the payload or its inner list is null, the list keeps its previous results.
                response.data?.data?.let {
                    val newData = ArrayList<GoodsInfo>()
                    for (info in it) {
                        newData.add(info.toGoodsInfo())
                    }
                    goodsAdapter.updateLocalDataAdapter(newData)
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Hides the keyboard after the back navigation has run.
        ViewUtils.showSoftInput(this, view_search_title.editText(), false)
    }

    override fun onStop() {
        super.onStop()
        ViewUtils.showSoftInput(this, view_search_title.editText(), false)
    }

    /**
     * Returns null, so this screen supplies no view through titleView.
     */
    override fun titleView(): View? {
        return null
    }

}
