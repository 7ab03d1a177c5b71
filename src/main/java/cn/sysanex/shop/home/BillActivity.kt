/*
 * Shows the bill for an offline payment order. enter() puts the order id into an intent, and
 * onCreate reads it back; a missing or zero id gets a toast and closes the screen. Otherwise
 * loadPayDetail fetches the payment detail in a coroutine and fills the price, shop name and shop
 * address views. A loading indicator covers the request and is dismissed both after the call
 * returns and in the network error handler.
 */
package cn.sysanex.shop.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.sysanex.shop.R
import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.isSuccess
import cn.sysanex.shop.api.interfaces.IAccountApi

import com.lanravio.lib.base.BaseActivity
import com.lanravio.lib.base.clickWithTrigger
import com.lanravio.lib.base.interfaces.ITitleView
import com.lanravio.lib.base.wrapper.ActWrapper
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.base.wrapper.ToastWrapper
import com.lanravio.lib.network.NetCoroutineException
import com.lanravio.lib.views.LoadingWrapper

import kotlinx.android.synthetic.main.activity_bill.*
import kotlinx.coroutines.launch

class BillActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill)
        immersionBar?.apply {
            statusBarDarkFont(false)
            statusBarColor(R.color.red)
            navigationBarColor(R.color.white)
            init()
        }
        // Zero is both the default and the rejected value, so an intent without the extra and one
        // carrying 0 are handled the same way.
        val orderId = intent.getLongExtra(KEY_ORDER_ID, 0)
        if (orderId == 0L) {
            ToastWrapper.showToast(RWrapper.getString(R.string.data_error))
            finish()
            return
        }
        btn_pay_finish.clickWithTrigger { onBackPressed() }
        loadPayDetail(orderId)
    }

    private fun loadPayDetail(orderId: Long) {
        // The handler dismisses the loader because a failing request throws before the dismiss
        // that follows the call.
        launch(NetCoroutineException {
            LoadingWrapper.instance.dismiss()
        }) {
            LoadingWrapper.instance.show(this@BillActivity)
            val response = Api.api(IAccountApi::class.java).offlinePayDetail(orderId)
            LoadingWrapper.instance.dismiss()
            // Views change only when the check passes and data is non-null; otherwise they keep
            // their layout text.
            if (response.isSuccess(true)) {
                response.data?.run {
                    tv_price.text = pay_fee
                    // Store info from the extras wins, the supplier's data is the fallback
                    tv_shop_name.text = extends?.store_name ?: supplier?.companyShortName ?: ""
                    // Falls back to an empty string when neither extras nor supplier gives a
                    // value, so the view never shows stale text.
                    tv_shop_address.text = extends?.store_address ?: supplier?.companyName ?: ""
                }
            }
        }
    }

    override fun initTitleView(titleView: ITitleView) {
        super.initTitleView(titleView)
        titleView.setCenterTitle(RWrapper.getString(R.string.your_bill))
    }

    companion object {

        private const val KEY_ORDER_ID = "KeyOrderId"

        /**
         * KEY_ORDER_ID is private, so this is the only way shown to pass the id that onCreate
         * expects.
         */
        fun enter(act: Activity, orderId: Long) {
            val intent = Intent(act, BillActivity::class.java).apply {
                putExtra(KEY_ORDER_ID, orderId)
            }
            ActWrapper.startActivity(act, intent)
        }
    }
}
