/*
 * Shows a shop header with its logo, short name and a product/order count line, plus a navigation
 * text that reports clicks back to the caller. Each constructor inflates the same layout and wires
 * the navigation click to the stored shop. That click does nothing until updateUi has stored a
 * shop. setClickNavAction replaces the default no-op callback, and updateUi records the shop and
 * fills every view from it.
 */
package cn.sysanex.shop.home.shop

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.goods.ShopInfo
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lanravio.lib.base.DensityUtil
import com.lanravio.lib.base.clickWithTrigger
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.views.GlideApp

class ShopDetailHeaderView : ConstraintLayout {

    /**
     * One shared option set: the logo is center-cropped first, then given 10dp rounded corners.
     */
    private val options = RequestOptions().transform(
        CenterCrop(),
        RoundedCorners(DensityUtil.dp2px(10f))
    )
    /**
     * Starts as a no-op, so clicks before setClickNavAction are ignored.
     */
    private var clickNavAction: ((ShopInfo) -> Unit) = {}
    /**
     * The click lambda reads this when the click happens, so it always passes the shop from the
     * latest updateUi call.
     */
    private var shopInfo: ShopInfo? = null

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.view_shop_detail_header, this)
        findViewById<TextView>(R.id.tv_navigation).clickWithTrigger {
            shopInfo?.run { clickNavAction.invoke(this) }
        }
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        inflate(context, R.layout.view_shop_detail_header, this)
        findViewById<TextView>(R.id.tv_navigation).clickWithTrigger {
            shopInfo?.run { clickNavAction.invoke(this) }
        }
    }

    constructor(context: Context, attr: AttributeSet, defStyle: Int) : super(context, attr, defStyle) {
        inflate(context, R.layout.view_shop_detail_header, this)
        findViewById<TextView>(R.id.tv_navigation).clickWithTrigger {
            shopInfo?.run { clickNavAction.invoke(this) }
        }
    }

    fun setClickNavAction(action: (ShopInfo) -> Unit) {
        clickNavAction = action
    }

    fun updateUi(shopInfo: ShopInfo) {
        this.shopInfo = shopInfo
        val dp64 = DensityUtil.dp2px(64f)
        findViewById<TextView>(R.id.tv_navigation).run {
            // The navigation text shows for any paySupport value except 2.
            visibility = if (shopInfo.paySupport != 2) View.VISIBLE else View.GONE
        }
        GlideApp.with(context)
            .load(shopInfo.companyLogo)
            .override(dp64)
            .apply(options)
            .into(findViewById<ImageView>(R.id.imv_shop_detail))
        findViewById<TextView>(R.id.tv_shop_name).run {
            text = shopInfo.companyShortName
        }
        findViewById<TextView>(R.id.tv_shop_msg).run {
            // The format receives the product count first and the order count second.
            text = RWrapper.getString(
                R.string.shop_detail_msg,
                shopInfo.products_count,
                shopInfo.orders_count
            )
        }
    }
}
