/*
 * Shows one product's detail screen. It reads a goods id and a source from the launching intent,
 * fetches the detail from the shop API under a loading overlay, and then fills the banner, the
 * text fields, the supplier block and the HTML description. The fetched GoodsDetailInfo is kept in
 * detailInfo, which the shop, cart and order buttons read, so they do nothing until a fetch
 * succeeds. The cart and order buttons each open an AddGoodsCartView in a bottom dialog.
 * Confirming either adds the item through the order API and posts an UpdateCartEvent, or opens
 * SureOrderActivity with a single cart entry.
 */
package cn.sysanex.shop.goods

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.sysanex.shop.R
import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.configs.Configs
import cn.sysanex.shop.api.isSuccess
import cn.sysanex.shop.api.bean.BannerInfo
import cn.sysanex.shop.api.bean.goods.GoodsDetailInfo
import cn.sysanex.shop.api.bean.goods.toCartInfo
import cn.sysanex.shop.api.business.AddCartReq
import cn.sysanex.shop.api.event.UpdateCartEvent
import cn.sysanex.shop.api.interfaces.IOrderApi
import cn.sysanex.shop.api.interfaces.IShopApi
import cn.sysanex.shop.cart.ShopActivity
import cn.sysanex.shop.home.shop.ShopDetailActivity
import cn.sysanex.shop.views.ImageBannerAdapter

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lanravio.lib.base.BaseActivity
import com.lanravio.lib.base.DensityUtil
import com.lanravio.lib.base.clickWithTrigger
import com.lanravio.lib.base.wrapper.ActWrapper
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.base.wrapper.ToastWrapper
import com.lanravio.lib.network.NetCoroutineException
import com.lanravio.lib.views.DialogWrapper
import com.lanravio.lib.views.GlideApp
import com.lanravio.lib.views.GlideImageGetter
import com.lanravio.lib.views.LoadingWrapper
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * 说明: 商品详情
 */
class GoodsDetailActivity : BaseActivity() {
    companion object {
        /**
         * Extra keys shared by enter() and onCreate. enter() writes a Long and an Int, and
         * onCreate reads them back with getLongExtra and getIntExtra, so the types must stay
         * matched.
         */
        private const val KEY_GOODS_ID = "KeyGoodsId"
        private const val KEY_GOODS_SOURCE = "KeyGoodsSource"

        /**
         * Request code handed to SureOrderActivity.enter when the user orders directly from the
         * pay dialog.
         */
        private const val REQUEST_PAY = 20
        val TAG = GoodsDetailActivity::class.java.name

        /**
         * @param act 上下文
         * @param source 商品来源，为0时显示店铺信息
         */
        fun enter(act: Activity, goodsId: Long, source: Int) {
            // A goodsId of 0 passed here makes onCreate show an error and close, because 0 is also
            // its default when the extra is missing.
            val intent = Intent(act, GoodsDetailActivity::class.java).apply {
                putExtra(KEY_GOODS_ID, goodsId)
                putExtra(KEY_GOODS_SOURCE, source)
            }
            ActWrapper.startActivity(act, intent)
        }
    }

    /**
     * Null until loadGoodsDetail gets a successful response with data, and it stays null if the
     * request fails; every click handler and dialog checks it first.
     */
    private var detailInfo: GoodsDetailInfo? = null

    /**
     * Glide options for the supplier logo: center-crop first, then round the corners with a 10dp
     * radius converted to pixels, so the rounding applies to the cropped bitmap.
     */
    private val options = RequestOptions()
        .transform(CenterCrop(), RoundedCorners(DensityUtil.dp2px(10f)))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_detail)

        immersionBar?.run {
            statusBarDarkFont(false)
            navigationBarColor(R.color.white)
            init()
        }

        // 0 is both the default and the rejected value, so a missing extra and an explicit 0 both
        // end the screen before any request is made.
        val goodsId = intent.getLongExtra(KEY_GOODS_ID, 0)
        if (goodsId == 0L) {
            ToastWrapper.showToast(RWrapper.getString(R.string.data_error))
            finish()
            return
        }

        // A missing source falls back to SOURCE_GOODS_HOME, so the shop block is shown unless the
        // caller passes a different source.
        val source = intent.getIntExtra(KEY_GOODS_SOURCE, Configs.SOURCE_GOODS_HOME)
        findViewById<ConstraintLayout>(R.id.view_shop).visibility =
            if (source == Configs.SOURCE_GOODS_HOME) View.VISIBLE else View.GONE

        //加载商品信息
        loadGoodsDetail(goodsId)

        // Listeners are attached while the request is still running. They read detailInfo at click
        // time, so taps made before the response arrives are ignored.
        addListeners()
    }

    /**
     * The error block only hides the overlay, because a thrown exception skips the dismiss at the
     * end of the body; detailInfo then stays null.
     */
    private fun loadGoodsDetail(goodsId: Long) = launch(NetCoroutineException(errorBlock = {
        LoadingWrapper.instance.dismiss()
    })) {
        LoadingWrapper.instance.show(this@GoodsDetailActivity)

        //加载商品信息
        val resp = Api.api(IShopApi::class.java).goodsDetail(goodsId)
        // Only a successful response with non-null data sets detailInfo and fills the views; a
        // success with null data leaves the screen unfilled.
        if (resp.isSuccess(true)) {
            resp.data?.let { goodsInfo ->
                detailInfo = goodsInfo
                //加载商品轮播
                goodsInfo.slider_image?.let { updateBanner(it) }
                //更新商品UI
                updateGoodsUi(goodsInfo)
            }
        }

        // Reached for both successful and unsuccessful responses; thrown exceptions go to the
        // error block instead.
        LoadingWrapper.instance.dismiss()
    }

    private fun addListeners() {
        findViewById<ImageView>(R.id.imv_back).clickWithTrigger {
            onBackPressed()
        }

        //进入商店
        findViewById<Button>(R.id.btn_enter_shop).clickWithTrigger {
            detailInfo?.let {
                ShopDetailActivity.enter(this, it.supplier_id)
            }
        }

        // The logo area and the enter-shop button both open the same supplier page, using
        // supplier_id.
        findViewById<ImageView>(R.id.imv_goods_shop).clickWithTrigger {
            detailInfo?.let {
                ShopDetailActivity.enter(this, it.supplier_id)
            }
        }

        //点击购物车回到商店购物车界面
        findViewById<ImageView>(R.id.imv_goods_cart).clickWithTrigger {
            ActWrapper.startActivity(this, ShopActivity::class.java)
        }

        //加入购物车
        findViewById<TextView>(R.id.tv_add_cart).clickWithTrigger {
            showAddCartDialog()
        }

        //立即下单
        findViewById<TextView>(R.id.tv_pay).clickWithTrigger {
            showPayDialog()
        }
    }

    private fun showPayDialog() {
        // Each tap builds a new view and dialog, so nothing from a previous dialog carries over.
        detailInfo ?: return

        val addGoodsCartView = AddGoodsCartView(this)
        // TYPE_PAY_PROMPTLY sets up the dialog for ordering right away, while showAddCartDialog
        // passes TYPE_ADD_CART for adding to the cart.
        addGoodsCartView.updateUi(AddGoodsCartView.TYPE_PAY_PROMPTLY, detailInfo!!)
        // The uuid identifies this dialog, so the dismiss calls close only this one.
        val uuid = DialogWrapper.Builder(
            this,
            addGoodsCartView,
            type = DialogWrapper.DialogType.TYPE_DIALOG_CUSTOM_BOTTOM
        )
            .show()

        addGoodsCartView.run {
            // The chosen info and count become a single cart entry for the order confirmation
            // screen, with null and 0L for its other arguments; the dialog closes right after the
            // launch.
            setSureAction { info, goodsCount ->
                SureOrderActivity.enter(
                    this@GoodsDetailActivity,
                    arrayListOf(info.toCartInfo(goodsCount)),
                    null,
                    0L,
                    REQUEST_PAY
                )

                DialogWrapper.instance.dismiss(uuid)
            }

            setCloseAction {
                DialogWrapper.instance.dismiss(uuid)
            }
        }
    }

    private fun showAddCartDialog() {
        detailInfo ?: return

        val addGoodsCartView = AddGoodsCartView(this)
        addGoodsCartView.updateUi(AddGoodsCartView.TYPE_ADD_CART, detailInfo!!)
        val uuid = DialogWrapper.Builder(
            this,
            addGoodsCartView,
            type = DialogWrapper.DialogType.TYPE_DIALOG_CUSTOM_BOTTOM
        )
            .show()

        addGoodsCartView.run {
            // The dialog stays open until the add-cart request succeeds, so a failed or thrown
            // request leaves it up. On success, the event is posted before dismissing.
            setSureAction { info, goodsCount ->
                addCart(info, goodsCount) {
                    EventBus.getDefault().post(UpdateCartEvent())

                    DialogWrapper.instance.dismiss(uuid)
                }
            }

            setCloseAction {
                DialogWrapper.instance.dismiss(uuid)
            }
        }
    }

    /**
     * Runs the request in a coroutine, and num is sent as given. The overlay is dismissed inside
     * apply before isSuccess is checked, so it closes on both success and failure responses;
     * action runs only on success.
     */
    private fun addCart(goodsInfo: GoodsDetailInfo, num: Int, action: () -> Unit) {
        launch(
            NetCoroutineException(
                errorBlock = {
                    LoadingWrapper.instance.dismiss()
                }
            )
        ) {
            LoadingWrapper.instance.show(this@GoodsDetailActivity)
            if (Api.api(IOrderApi::class.java)
                    .addCart(AddCartReq(goodsInfo.id, num))
                    .apply {
                        LoadingWrapper.instance.dismiss()
                    }.isSuccess(true)
            ) {
                action.invoke()
            }
        }
    }

    private fun updateBanner(urls: List<String>) {
        val screenWidth = DensityUtil.getScreenWidth(this)

        //创建数据
        val banners = arrayListOf<BannerInfo>()
        // Each URL becomes a BannerInfo whose id is its list index as a string; for example, three
        // URLs get ids "0", "1" and "2".
        urls.indices.forEach { index ->
            banners.add(BannerInfo(index.toString(), urls[index], 0L, 0))
        }
        findViewById<Banner<BannerInfo, ImageBannerAdapter>>(R.id.banner_goods).run {
            // Width and height are both screenWidth, so each page is sized as a square of the
            // screen width.
            setAdapter(
                ImageBannerAdapter(
                    this@GoodsDetailActivity,
                    banners,
                    screenWidth,
                    screenWidth,
                    false
                )
            )
        }

        findViewById<Banner<BannerInfo, ImageBannerAdapter>>(R.id.banner_goods).removeIndicator()
        // Clicking a banner page only logs the data and position.
        findViewById<Banner<BannerInfo, ImageBannerAdapter>>(R.id.banner_goods).setOnBannerListener { data, position ->
            Log.e("test", "--- OnBannerClick --$data-- $position")
        }

        // The total is written once, while the index is written on each page change as position
        // plus one; with three images, the second page reads "2" beside "/3".
        findViewById<TextView>(R.id.tv_banner_total).text = "/${urls.size}"
        findViewById<Banner<BannerInfo, ImageBannerAdapter>>(R.id.banner_goods).addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                findViewById<TextView>(R.id.tv_banner_index).text = "${position + 1}"
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Started only after the adapter and listeners are in place.
        findViewById<Banner<BannerInfo, ImageBannerAdapter>>(R.id.banner_goods).start()
    }

    private fun updateGoodsUi(goodsInfo: GoodsDetailInfo) {
        findViewById<TextView>(R.id.tv_goods_id).text = "${goodsInfo.id}"
        findViewById<TextView>(R.id.tv_goods_type).text = goodsInfo.name
        findViewById<TextView>(R.id.tv_goods_spec).text = goodsInfo.unit_name

        findViewById<TextView>(R.id.tv_desc).text = goodsInfo.name
        findViewById<TextView>(R.id.tv_price).text = goodsInfo.price
        findViewById<TextView>(R.id.tv_pay_num).text =
            RWrapper.getString(R.string.shop_sales, goodsInfo.sales)

        // override sizes the request to 64dp before options crop and round it. When the supplier
        // is null, the model is null and the gray error drawable applies.
        GlideApp.with(this@GoodsDetailActivity)
            .load(goodsInfo.supplier?.companyLogo)
            .error(RWrapper.getDrawable(R.color.gray))
            .override(DensityUtil.dp2px(64f))
            .apply(options)
            .into(findViewById<ImageView>(R.id.imv_shop_logo))
        // A missing supplier gives an empty name and zero product and order counts.
        findViewById<TextView>(R.id.tv_shop_name).text = goodsInfo.supplier?.companyShortName ?: ""
        findViewById<TextView>(R.id.tv_shop_count).text = RWrapper.getString(
            R.string.shop_detail_msg,
            goodsInfo.supplier?.products_count ?: 0,
            goodsInfo.supplier?.orders_count ?: 0
        )

        //图片的最大宽为屏幕宽度减去16dp
        val maxWidth = DensityUtil.getScreenWidth(this@GoodsDetailActivity) -
                DensityUtil.dp2px(16f)

        //创建图片转换器
        val glideImageGetter =
            GlideImageGetter(findViewById<TextView>(R.id.tv_goods_detail), maxWidth)

        //根据版本创建不同的Span
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The overload that takes flags exists only from API 24 (N), so older devices use the
            // legacy overload. The empty tag handler leaves unknown tags unhandled, and the image
            // getter gets the target view and maxWidth.
            findViewById<TextView>(R.id.tv_goods_detail).text = Html.fromHtml(
                goodsInfo.description,
                Html.FROM_HTML_OPTION_USE_CSS_COLORS,
                glideImageGetter,
                Html.TagHandler { _, _, _, _ -> }
            )
        } else {
            findViewById<TextView>(R.id.tv_goods_detail).text = Html.fromHtml(
                goodsInfo.description,
                glideImageGetter,
                Html.TagHandler { _, _, _, _ -> }
            )
        }
    }

    //不使用标题栏
    override fun titleView(): View? = null

}
