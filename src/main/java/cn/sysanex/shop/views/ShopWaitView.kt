/*
 * Inflates view_shop_wait in each of its three constructors, so the view has the same content
 * however it is created. setSureAction attaches the host's handler to btn_wait_sure.
 */
package cn.sysanex.shop.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import cn.sysanex.shop.R
import com.lanravio.lib.base.clickWithTrigger
import kotlinx.android.synthetic.main.view_shop_wait.view.*

class ShopWaitView : LinearLayout{

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.view_shop_wait, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.view_shop_wait, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.view_shop_wait, this)
    }

    // Until this is called, this class attaches no click handler to btn_wait_sure.
    fun setSureAction(action:()->Unit){
        btn_wait_sure.clickWithTrigger {
            action()
        }
    }
}
