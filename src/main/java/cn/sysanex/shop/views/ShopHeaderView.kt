/*
 * Shop header block that combines an image banner with a four-column shop grid and a "more" link.
 * The grid adapter is created once and reused: updateUi swaps its data, while updateBanner builds
 * a new banner adapter, sets up the indicator and starts the banner. Clicks go out through
 * clickMoreAction, clickShopAction and the callback passed to updateBanner, so the host never
 * touches the inner views.
 */
package cn.sysanex.shop.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.BannerInfo
import cn.sysanex.shop.api.bean.goods.ShopInfo
import com.lanravio.lib.base.DensityUtil
import com.lanravio.lib.base.clickWithTrigger
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.util.BannerUtils
import kotlinx.android.synthetic.main.view_shop_header.view.*

class ShopHeaderView(context: Context, attributeSet: AttributeSet? = null) : ConstraintLayout(context, attributeSet) {

    companion object {
        const val DEFAULT_ITEM_COLUMNS = 4
    }

    var clickMoreAction: () -> Unit = {}

    var clickShopAction: (ShopInfo) -> Unit = {}

    private val adapter by lazy { ShopHeaderAdapter(ArrayList()) }

    init {
        inflate(context, R.layout.view_shop_header, this)
        rv_shop.layoutManager = GridLayoutManager(context, DEFAULT_ITEM_COLUMNS)
        rv_shop.adapter = adapter
        tv_more.clickWithTrigger {
            clickMoreAction()
        }
        // position indexes the adapter's current data, so after updateUi the callback receives the
        // shop from the newest list.
        adapter.setOnItemClickListener { _, _, position ->
            clickShopAction(adapter.data[position])
        }
    }

    fun updateBanner(images: List<BannerInfo>, clickBannerAction: (BannerInfo) -> Unit) {
        // Each banner image is sized to the screen width minus 32dp by 160dp high; for example, a
        // 1080px screen at density 3 gives 984px by 480px.
        val bannerAdapter = ImageBannerAdapter(context, images, DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(32f),DensityUtil.dp2px(160f),true)
        (home_banner as Banner<BannerInfo, ImageBannerAdapter>).setAdapter(bannerAdapter)
        home_banner.setIndicator(CircleIndicator(context))
        home_banner.setIndicatorNormalColorRes(R.color.white)
        home_banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER)
        home_banner.setIndicatorSpace(BannerUtils.dp2px(10f).toInt())
        home_banner.setIndicatorMargins(IndicatorConfig.Margins(BannerUtils.dp2px(10f).toInt()))
        home_banner.setIndicatorWidth(10, 20)
        // The clicked item is read from this call's bannerAdapter and handed to this call's
        // clickBannerAction.
        home_banner.setOnBannerListener { data, position ->
            Log.e("test", "--- OnBannerClick --$data-- $position")
            clickBannerAction(bannerAdapter.getData(position))
        }
        home_banner.start()
    }


    fun updateUi(items: List<ShopInfo>) {
        // toMutableList makes a new list, so the adapter never holds the caller's list object.
        adapter.setNewData(items.toMutableList())
    }
}
