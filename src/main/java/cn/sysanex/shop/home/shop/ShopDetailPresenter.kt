/*
 * Runs a shop detail screen made of a paged goods list for one shop and a header showing that
 * shop's details. start binds the activity, then launches two separate requests: one loads the
 * first goods page and the other loads the shop details into the header. headerView has to be
 * called before the details arrive, because loadShopData only updates a header that already
 * exists. Tapping navigation in the header finds a location, asking for permission first when no
 * fix is cached, and then offers a bottom dialog to open one of two map apps.
 */
package cn.sysanex.shop.home.shop

import android.app.Activity
import android.view.View

import androidx.fragment.app.FragmentActivity

import cn.sysanex.shop.R
import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.configs.Configs
import cn.sysanex.shop.api.isSuccess
import cn.sysanex.shop.api.bean.goods.GoodsInfo
import cn.sysanex.shop.api.bean.goods.ShopInfo
import cn.sysanex.shop.api.bean.goods.toGoodsInfo
import cn.sysanex.shop.api.interfaces.IShopApi
import cn.sysanex.shop.configs.AppConfigs
import cn.sysanex.shop.goods.GoodsListFragment
import cn.sysanex.shop.views.IListDataContact

import com.amap.api.location.AMapLocationListener
import com.lanravio.lib.base.BaseActivity
import com.lanravio.lib.base.BaseApp
import com.lanravio.lib.base.interfaces.BaseNetPresenter
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.base.wrapper.ToastWrapper
import com.lanravio.lib.map.AmapWrapper
import com.lanravio.lib.network.NetCoroutineException
import com.lanravio.lib.views.BottomDialogAdapter
import com.lanravio.lib.views.DialogWrapper

import kotlinx.coroutines.launch

class ShopDetailPresenter(
    private val goodsView: IListDataContact.IListDataView<GoodsInfo>,
    private val shopId: Long
) : BaseNetPresenter(), IListDataContact.IListDataPresenter<GoodsInfo> {

    /**
     * Set from the server's page info after each successful load. Loading more asks for current +
     * 1 and a refresh asks for page 1, so after page 3 has loaded the next load-more requests page
     * 4.
     */
    private var currentPage = 1
    private var detailHeader: ShopDetailHeaderView? = null

    override fun page(): Int = currentPage

    override fun source(): Int = Configs.SOURCE_GOODS_SHOP_DETAIL

    override fun headerView(): View {
        // Needs a non-null activity. Each call builds a new header and replaces the stored one, so
        // loadShopData updates only the latest header.
        detailHeader = ShopDetailHeaderView(goodsView.getActivity()!!).apply {
            setClickNavAction {
                //调用app
                startLocationMap(it)
            }
        }
        return detailHeader!!
    }

    /**
     * Stops a second location request while one is still pending, and the location callback clears
     * it again.
     */
    private var isStartLocation = false
    /**
     * 店铺定位
     */
    private fun startLocationMap(shopInfo: ShopInfo){
        val lastAmapLocation = AmapWrapper.instance.getLastLocation()
        // With no cached fix, the dialog appears only once permission is granted and a fresh
        // location comes back. A refused permission shows nothing. With a cached fix, the dialog
        // opens at once.
        if (lastAmapLocation == null){
            (goodsView.getActivity() as? BaseActivity)?.checkRunPermission(AppConfigs.LOCATION_PERMISSIONS,true){
                if (it){
                    ToastWrapper.showToast(RWrapper.getString(R.string.start_location_hint))
                    if (!isStartLocation) {
                        isStartLocation = true
                        AmapWrapper.instance.startLocation(BaseApp.instance,
                            AMapLocationListener { location ->
                                isStartLocation = false
                                showMapDialog(goodsView.getActivity()!!,
                                    shopInfo.companyShortName,
                                location.latitude,
                                location.longitude)
                        })
                    }
                }
            }
        }else{
            showMapDialog(goodsView.getActivity()!!,
                shopInfo.companyShortName,
                lastAmapLocation.latitude,
                lastAmapLocation.longitude)
        }
    }

    /**
     * Item text is read from resources on each access. Clicks are matched by identity against the
     * two anonymous items, so only these exact objects trigger an action.
     */
    fun showMapDialog(act: Activity, shopName:String, centerLat:Double, centerLng:Double){

        val txItem = object: BottomDialogAdapter.Item{
            override val text: String
                get() = RWrapper.getString(R.string.tencent_map)
        }
        val aMapItem = object:BottomDialogAdapter.Item{
            override val text: String
                get() = RWrapper.getString(R.string.amap_name)
        }

        val items = arrayListOf<BottomDialogAdapter.Item>(txItem,aMapItem)
        val locationAdapter = BottomDialogAdapter(act,items)
        val dialogId =
            DialogWrapper.Builder(goodsView.getActivity()!!,adapter = locationAdapter, type = DialogWrapper.DialogType.TYPE_BOTTOM).show()
        // The listener is attached after show() and reuses the returned dialogId. The dialog is
        // closed after any click, including when the chosen map app is missing and only a toast is
        // shown.
        locationAdapter.setViewClickAction {
            when(it){
                txItem -> {
                    if (!MapHelper.instance.isTxMapInstalled())
                        ToastWrapper.showToast(RWrapper.getString(R.string.no_install_tencent_map))
                    else
                        MapHelper.instance.startTxMapSearch(act,shopName,centerLat,centerLng)
                }
                aMapItem -> {
                    if (!MapHelper.instance.isAmapInstalled())
                        ToastWrapper.showToast(RWrapper.getString(R.string.no_install_amap))
                    else
                        MapHelper.instance.startAmapSearch(act,shopName, centerLat,centerLng)
                }
            }
            DialogWrapper.instance.dismiss(dialogId)
        }
    }

    override fun loadServerData(isRefresh: Boolean) {

        mainScope.launch(NetCoroutineException()){

            // currentPage changes only after a successful response, so a failed load-more retries
            // the same page next time.
            val page = if (isRefresh) 1 else currentPage + 1
            val shopNetData = Api.api(IShopApi::class.java).supplierGoods(shopId,page)
            if (shopNetData.isSuccess(true)){
                // The goods are converted one by one and passed on only when the list is non-null.
                // The page number is still updated when the list is null.
                shopNetData.data?.run {
                    data?.let { goods ->
                        val list = arrayListOf<GoodsInfo>()
                        goods.forEach {
                            list.add(it.toGoodsInfo())
                        }
                        goodsView.loadSuccess(isRefresh,list)
                    }
                    currentPage = this.page.current
                }
            }
        }
    }

    override fun loadLocalData() {

    }

    override fun clickItem(t: GoodsInfo) {

    }

    override fun start() {
        // bindActivity runs only for a FragmentActivity, and the requests start in every case.
        if (goodsView.getActivity() is FragmentActivity) {
            bindActivity(goodsView.getActivity() as FragmentActivity)
        }
        loadLocalData()
        loadServerData(true)
        loadShopData()
    }

    private fun loadShopData() {
        mainScope.launch(NetCoroutineException()) {
            val supplierDetail = Api.api(IShopApi::class.java).supplierDetail(shopId)
            if (supplierDetail.isSuccess(true)) {
                supplierDetail.data?.run {
                    detailHeader?.let { header ->
                        header.updateUi(this)
                        (goodsView as? GoodsListFragment)?.run {
                            emptyView?.run {
                                // A shop with paySupport equal to 1 gets a shop-specific empty
                                // image and text. Otherwise the default empty view stays, and this
                                // change applies only when the view is a GoodsListFragment and the
                                // header exists.
                                if (paySupport == 1) {
                                    setEmptyImg(RWrapper.getDrawable(R.drawable.icon_shop_empty)!!)
                                    setEmptyText(RWrapper.getString(R.string.shop_empty_hint))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
