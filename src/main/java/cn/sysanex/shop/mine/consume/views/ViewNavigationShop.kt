/*
 * A compound LinearLayout that inflates view_navigation_shop in every constructor and shows a
 * shop's short company name through updateUi.
 */
package cn.sysanex.shop.mine.consume.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.goods.ShopInfo

class ViewNavigationShop : LinearLayout {

    constructor(context: Context) : super(context) {
        inflate(getContext(), R.layout.view_navigation_shop, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(getContext(), R.layout.view_navigation_shop, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(getContext(), R.layout.view_navigation_shop, this)
    }

    /**
     * Only companyShortName is read from the ShopInfo, and the TextView is looked up again on each
     * call instead of being cached.
     */
    fun updateUi(shopInfo: ShopInfo) {
        val tvShopName = findViewById<TextView>(R.id.tv_shop_name)
        tvShopName.text = shopInfo.companyShortName
    }
}
