/*
 * A compound LinearLayout that inflates view_enter_shop into itself from each of its three
 * constructors, so it works whether it is built in code or from XML; updateUi fills in the shop
 * name and toggles the navigation label.
 */
package cn.sysanex.shop.mine.consume.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.sysanex.shop.R

class ViewEnterShop : LinearLayout {
    constructor(context: Context) : super(context) {
        inflate(getContext(), R.layout.view_enter_shop, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(getContext(), R.layout.view_enter_shop, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(getContext(), R.layout.view_enter_shop, this)
    }

    /**
     * isShowNav defaults to false, so a caller that passes only a name gets the navigation label
     * set to GONE, which also removes the space it takes up.
     */
    fun updateUi(shopName: String, isShowNav: Boolean = false) {
        val tvShopName = findViewById<TextView>(R.id.tv_shop_name)
        tvShopName.text = shopName

        val tvShopNav = findViewById<TextView>(R.id.tv_shop_nav)
        tvShopNav.visibility = if (isShowNav) View.VISIBLE else View.GONE
    }
}
