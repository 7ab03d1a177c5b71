/*
 * Presenter for the home goods list: it builds a shop header, fills it with banner and supplier
 * data from the shop API, and loads home products into the list view. start() binds the activity
 * and triggers the loads, each running in its own mainScope coroutine. Header updates go through
 * the nullable shopHeaderView, so results that arrive before headerView() has created it are
 * dropped. Failed or empty responses leave the header and list unchanged.
 */
package cn.sysanex.shop.home

import android.view.View

import androidx.fragment.app.FragmentActivity

import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.configs.Configs
import cn.sysanex.shop.api.isSuccess
import cn.sysanex.shop.api.bean.goods.GoodsInfo
import cn.sysanex.shop.api.bean.goods.isAudited
import cn.sysanex.shop.api.bean.goods.toGoodsInfo
import cn.sysanex.shop.api.interfaces.IShopApi
import cn.sysanex.shop.goods.GoodsDetailActivity
import cn.sysanex.shop.home.shop.MoreShopActivity
import cn.sysanex.shop.home.shop.ShopDetailActivity
import cn.sysanex.shop.views.IListDataContact
import cn.sysanex.shop.views.ShopHeaderView
import cn.sysanex.shop.views.ShopWaitView

import com.lanravio.lib.base.interfaces.BaseNetPresenter
import com.lanravio.lib.base.wrapper.ActWrapper
import com.lanravio.lib.network.NetCoroutineException
import com.lanravio.lib.views.DialogWrapper

import kotlinx.coroutines.launch

class HomeGoodsPresenter(private val goodsView: IListDataContact.IListDataView<GoodsInfo>) : BaseNetPresenter(),
    IListDataContact.IListDataPresenter<GoodsInfo> {
    /**
     * Created by headerView(); loadBanner and loadShopData write into it only when it is non-null.
     */
    private var shopHeaderView: ShopHeaderView? = null
    private var currentPage = 0

    override fun page(): Int = currentPage

    override fun source() = Configs.SOURCE_GOODS_HOME

    override fun clickItem(t: GoodsInfo) {
    }

    override fun loadLocalData() {

    }

    /**
     * Each call builds a fresh header, wires its click handlers and starts a banner load; every
     * getActivity()!! here throws if the view has no activity.
     */
    override fun headerView(): View? {
        shopHeaderView = ShopHeaderView(goodsView.getActivity()!!)
        shopHeaderView ?: return null

        shopHeaderView!!.apply {
            clickMoreAction = { ActWrapper.startActivity(goodsView.getActivity()!!, MoreShopActivity::class.java) }
            // Audited shops open their detail page by id; any other shop shows a waiting dialog
            // instead.
            clickShopAction = {
                if (it.isAudited()) {
                    ShopDetailActivity.enter(goodsView.getActivity()!!, it.id)
                } else {
                    // Shop not yet audited: show a waiting dialog that the user can dismiss
                    val waitView = ShopWaitView(goodsView.getActivity()!!)
                    var dialog =
                        DialogWrapper.Builder(goodsView.getActivity(), waitView, type = DialogWrapper.DialogType.TYPE_DIALOG_CUSTOM).show()
                    // The sure button dismisses the dialog shown just above.
                    waitView.setSureAction { DialogWrapper.instance.dismiss(dialog) }
                }
            }
        }
        loadBanner()
        return shopHeaderView
    }

    private fun loadBanner() {
        this.mainScope.launch(NetCoroutineException()) {
            val response = Api.api(IShopApi::class.java).homeBanner()
            if (response.isSuccess()) {
                if (!response.data.isNullOrEmpty()) {
                    // A banner click opens goods detail for that banner's product_id, passing this
                    // presenter's source value.
                    shopHeaderView?.updateBanner(images = response.data!!, clickBannerAction = {
                        GoodsDetailActivity.enter(goodsView.getActivity()!!, it.product_id, source = source())
                    })
                }
            }
        }
    }

    override fun loadServerData(isRefresh: Boolean) {
        // Only a refresh reloads banner and shop data; other calls fetch products alone.
        if (isRefresh) {
            loadBanner()
            loadShopData()
        }

        this.mainScope.launch {
            val response = Api.api(IShopApi::class.java).homeProduct()
            if (response.isSuccess()) {
                // With a failed or empty response loadSuccess is never called, so the list keeps
                // its previous items.
                if (!response.data.isNullOrEmpty()) {
                    response.data?.let {
                        val list = ArrayList<GoodsInfo>()
                        // Converts each item with toGoodsInfo, keeping server order.
                        for (index in it.indices) {
                            list.add(it[index].toGoodsInfo())
                        }
                        goodsView.loadSuccess(isRefresh, list)
                    }
                }
            }
        }
    }

    override fun start() {
        // The activity is bound only if it is a FragmentActivity; the loads below run either way.
        if (goodsView.getActivity() is FragmentActivity) {
            bindActivity(goodsView.getActivity() as FragmentActivity)
        }
        loadLocalData()
        loadServerData(true)
        loadShopData()
    }

    private fun loadShopData() {
        mainScope.launch(NetCoroutineException()) {
            val response = Api.api(IShopApi::class.java).homeSupplier()
            if (response.isSuccess()) {
                if (!response.data.isNullOrEmpty()) {
                    // Supplier items go into the header's shop section.
                    shopHeaderView?.updateUi(items = response.data!!)
                }
            }
        }
    }
}
