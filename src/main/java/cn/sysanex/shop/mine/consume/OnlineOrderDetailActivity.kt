/*
 * Shows the details of one online order payment, identified by a pay id passed in the launching
 * intent. onCreate reads the id, wires the pay button and starts loadDetail, which fetches the
 * order with a loading dialog and fills the views. The fetched order is kept in orderInfo so rePay
 * can hand it to SureOrderActivity. When that screen returns RESULT_OK, the detail is fetched
 * again.
 */
package cn.sysanex.shop.mine.consume

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.sysanex.shop.R
import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.isSuccess
import cn.sysanex.shop.api.bean.order.OnlineOrderInfo
import cn.sysanex.shop.api.bean.order.canRepay
import cn.sysanex.shop.api.bean.order.payStatusText
import cn.sysanex.shop.api.bean.order.toCartInfo
import cn.sysanex.shop.api.interfaces.IOrderApi
import cn.sysanex.shop.goods.SureOrderActivity
import com.lanravio.lib.base.BaseActivity
import com.lanravio.lib.base.clickWithTrigger
import com.lanravio.lib.base.interfaces.ITitleView
import com.lanravio.lib.base.wrapper.ActWrapper
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.base.wrapper.ToastWrapper
import com.lanravio.lib.network.NetCoroutineException
import com.lanravio.lib.views.LoadingWrapper
import kotlinx.android.synthetic.main.activity_comsume_detail.*
import kotlinx.coroutines.launch

class OnlineOrderDetailActivity : BaseActivity() {

    companion object {
        private const val KEY_PAY_ID = "KeyOrderId"
        /**
         * Request code for the repay flow; onActivityResult only reloads when it sees this code.
         */
        private const val REQUEST_REPAY = 11

        fun enter(activity: Activity, payId: Long) {
            val intent = Intent(activity, OnlineOrderDetailActivity::class.java)
            intent.putExtra(KEY_PAY_ID, payId)
            ActWrapper.startActivity(activity, intent)
        }
    }

    /**
     * Zero means no id was passed, which onCreate rejects.
     */
    private var payId: Long  = 0L
    /**
     * Stays null until a load succeeds with data, so pressing pay before then does nothing.
     */
    private var orderInfo: OnlineOrderInfo? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comsume_detail)
        immersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.red)?.navigationBarColor(R.color.white)?.init()
        // A missing extra reads as 0L, so the screen shows a data error and closes before the
        // button is wired or any request starts.
        payId = intent.getLongExtra(KEY_PAY_ID, 0L)
        if (payId == 0L){
            ToastWrapper.showToast(RWrapper.getString(R.string.data_error))
            finish()
            return
        }
        btn_pay.clickWithTrigger {
            rePay()
        }
        loadDetail(payId)
    }

    private fun rePay() {
        val info = orderInfo
        // The same canRepay check also sets the button's visibility.
        if (info != null && info.canRepay()) {
            // The order is wrapped as a single cart item, and this activity waits for the result
            // under REQUEST_REPAY.
            SureOrderActivity.enter(this, arrayListOf(info.toCartInfo()), info.order_no, payId, REQUEST_REPAY)
        }
    }

    /**
     * The handler dismisses the loading dialog when the call throws, because the dismiss after the
     * request is then skipped.
     */
    private fun loadDetail(payId: Long) = launch (NetCoroutineException {
        LoadingWrapper.instance.dismiss()
    }) {
        LoadingWrapper.instance.show(this@OnlineOrderDetailActivity)
        val result = Api.api(IOrderApi::class.java).onlineOrderPayDetail(payId)
        LoadingWrapper.instance.dismiss()
        if (result.isSuccess(true)){
            result.data?.let {
                orderInfo = it
                val delivery = it.delivery
                tv_user_name.text = delivery?.receiver
                tv_user_phone.text = delivery?.receiver_phone
                // Missing delivery parts are left out.
                tv_user_address.text = listOfNotNull(delivery?.province, delivery?.city, delivery?.area, delivery?.address).joinToString(" ")
                view_online_item.updateUi(it, true)
                tv_order_price.text = "￥${it.amounts}"
                tv_order_no.text = it.order_no
                tv_order_time.text = it.created_at
                tv_pay_status.text = it.payStatusText()
                // If repay is no longer allowed after a reload, the button is hidden.
                btn_pay.visibility = if (it.canRepay()) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or other result leaves the shown detail as it was.
        if (requestCode == REQUEST_REPAY && resultCode == Activity.RESULT_OK){
            loadDetail(payId)
        }
    }

    override fun initTitleView(titleView: ITitleView) {
        super.initTitleView(titleView)
        titleView.setCenterTitle(RWrapper.getString(R.string.order_detail))
    }
}
