/*
 * Shows a shop's header row in the cart. It fills in the shop name and a select-all check box from
 * a CartInfo. Only the user's own taps on that box are passed to a callback the caller sets, so
 * setting the box in code from updateUi does not fire it.
 */
package cn.sysanex.shop.cart.views

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.goods.CartInfo
import cn.sysanex.shop.api.utils.CartUtils

class ViewCartShop : LinearLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * This is a no-op by default, so taps are ignored until setCheckShopCartAction is called.
     */
    private var checkShopCartAction:(Boolean)->Unit = {}
    fun setCheckShopCartAction(action:(Boolean)->Unit){
        this.checkShopCartAction = action
    }

    init {
        inflate(context,R.layout.view_cart_shop,this)

        findViewById<CheckBox>(R.id.cb_select).run {
            setOnCheckedChangeListener { buttonView, isChecked ->
                if(buttonView.isPressed){
                    checkShopCartAction(isChecked)
                }
            }
        }
    }

    fun updateUi(info: CartInfo){
        findViewById<TextView>(R.id.tv_shop_name).run {
             this.text = info.companyName
        }
        findViewById<CheckBox>(R.id.cb_select).run {
            // The box follows CartUtils' isSelectedAll extension on the info, which `with` brings
            // into scope.
            this.isChecked = with(CartUtils) { info.isSelectedAll() }
        }
    }
}
