/*
 * Shows the order-confirmation screen for a list of cart items passed in the launching Intent,
 * with their totals and the user's default delivery address. Tapping pay either creates a new
 * order or, when an order number came in, skips straight to payment. Both paths first get a
 * verification code sent to the user's telephone, then show a bottom dialog where the code is
 * typed. payOrder submits the code, queries the order or payment status and opens the success or
 * failure screen. The 60-second resend countdown starts from a time kept in preferences, so it
 * carries over between dialogs and screen instances.
 */
package cn.sysanex.shop.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.widget.TextView

import cn.sysanex.shop.R
import cn.sysanex.shop.address.AddressManager
import cn.sysanex.shop.address.AddressesActivity
import cn.sysanex.shop.address.EditAddressActivity
import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.UserInfoManager
import cn.sysanex.shop.api.bean.address.AddressInfo
import cn.sysanex.shop.api.bean.goods.CartInfo
import cn.sysanex.shop.api.business.OnlineRePayReq
import cn.sysanex.shop.api.business.PayOrderReq
import cn.sysanex.shop.api.business.SendVerifyReq
import cn.sysanex.shop.api.configs.Configs
import cn.sysanex.shop.api.event.PayOrderSuccessEvent
import cn.sysanex.shop.api.event.UpdateCartEvent
import cn.sysanex.shop.api.interfaces.IAccountApi
import cn.sysanex.shop.api.interfaces.IOrderApi
import cn.sysanex.shop.api.isSuccess
import cn.sysanex.shop.api.utils.CartUtils

import com.lanravio.lib.base.BaseActivity
import com.lanravio.lib.base.clickWithTrigger
import com.lanravio.lib.base.interfaces.ITitleView
import com.lanravio.lib.base.wrapper.ActWrapper
import com.lanravio.lib.base.wrapper.PreWrapper
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.base.wrapper.ToastWrapper
import com.lanravio.lib.network.NetCoroutineException
import com.lanravio.lib.views.DialogWrapper
import com.lanravio.lib.views.LoadingWrapper
import com.lanravio.lib.views.NoBugLinearLayoutManager
import com.lanravio.lib.views.NumberCodeView

import kotlinx.android.synthetic.main.activity_sure_order.*
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class SureOrderActivity : BaseActivity() {
    /**
     * Starts empty and receives cartList in updateOrder.
     */
    private val adapter by lazy {
        SureOrderGoodsAdapter(ArrayList())
    }
    private lateinit var cartList: ArrayList<CartInfo>
    /**
     * Stays false until the first onStart, so the address loaded in onCreate is not fetched twice;
     * later onStart calls reload it.
     */
    private var isStart = false

    /**
     * Null or empty means no order exists yet: the pay button reads submit and runs createOrder,
     * otherwise it reads repay and runs repay. createOrder fills it from the server reply.
     */
    var orderNo: String? = null
    /**
     * A value above zero sends payment through onlineRepay and the pay-detail query instead of
     * payOrder and the order-detail query.
     */
    private var payId: Long = 0L
    /**
     * Set only from createOrder's response and used for the order-detail query after payOrder.
     */
    var orderId = 0L
    /**
     * Null means no address is known; the header then opens the edit screen instead of the address
     * list.
     */
    var address: AddressInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sure_order)
        immersionBar?.apply {
            statusBarDarkFont(false)
            statusBarColor(R.color.red)
            navigationBarColor(R.color.white)
            init()
        }
        val list = intent.getParcelableArrayListExtra<CartInfo>(KEY_CARD_LIST)
        // A missing or empty list ends the screen before cartList is assigned, so no later method
        // reads the lateinit field.
        if (list.isNullOrEmpty()) {
            ToastWrapper.showToast(RWrapper.getString(R.string.data_error))
            finish()
            return
        }

        orderNo = intent.getStringExtra(KEY_ORDER_NO)
        payId = intent.getLongExtra(KEY_PAY_ID,0L)
        cartList = list
        findViewById<TextView>(R.id.tv_pay).text = RWrapper.getString(if (orderNo.isNullOrEmpty()) {
            R.string.submit_order
        } else {
            R.string.order_repay
        })
        initViews()
        addListeners()
        // true lets checkAddress prompt to add an address when none exists.
        loadDefaultAddress(true)
        updateOrder()
    }

    private fun initViews() {
        rv_sure_goods.layoutManager = NoBugLinearLayoutManager(this)
        rv_sure_goods.setHasFixedSize(true)
        adapter.animationEnable = false
        rv_sure_goods.adapter = adapter
    }

    private fun addListeners() {
        view_header.clickWithTrigger {
            ActWrapper.startActivity(this, if (address == null) EditAddressActivity::class.java else AddressesActivity::class.java)
        }
        tv_pay.clickWithTrigger {
            // Checks the address again before paying, prompting to add one if it is missing.
            if (checkAddress(true)) {
                if (orderNo.isNullOrEmpty()) {
                    createOrder()
                } else {
                    repay()
                }
            }
        }
    }

    /**
     * 重新支付
     */
    private fun repay() {
        // The stored countdown start is under 60 s old, so the code already sent is reused and the
        // dialog opens at once. For example, 20 s after it, the countdown shows 40. Otherwise a
        // new code is requested first.
        if (lastPayInterval() < 60 * 1000) {
            showVerifyDialog()
        } else {
            sendVerifyCode {
                showVerifyDialog()
            }
        }
    }

    /**
     * 创建订单
     */
    private fun createOrder() {
        val phone = UserInfoManager.instance.userInfo?.telephone

        val addressInfo = address
        // Both the address id for the request and a telephone for the verify code are required.
        if (addressInfo == null || phone.isNullOrEmpty()) {
            ToastWrapper.showToast(RWrapper.getString(R.string.data_error))
            return
        }
        launch(
            NetCoroutineException { LoadingWrapper.instance.dismiss() }
        ) {
            LoadingWrapper.instance.show(this@SureOrderActivity)
            // The CartUtils extension turns the cart items and chosen address id into the
            // create-order request.
            val response = Api.api(IOrderApi::class.java).createOrder(with(CartUtils) { cartList.toCreateOrderReq(addressInfo.id) })

            // Also dismissed by the exception handler, so the loading view closes on network
            // failure too.
            LoadingWrapper.instance.dismiss()
            if (response.isSuccess(true)) {
                val data = response.data
                if (data == null) {
                    payFail(getString(R.string.pay_fail_server))
                    LoadingWrapper.instance.dismiss()
                    return@launch
                }
                // Keeping the order number means a later pay tap goes through repay instead of
                // creating another order.
                orderNo = data.order_no
                orderId = data.id
                sendVerifyCode {
                    showVerifyDialog()
                }
                // Posted right after the code request is launched, without waiting for it to
                // finish.
                EventBus.getDefault().post(UpdateCartEvent())
            }
        }
    }

    /**
     * Runs action only when the verify request succeeds; it needs the user's telephone to be
     * non-null.
     */
    fun sendVerifyCode(action: () -> Unit) {
        val phone = UserInfoManager.instance.userInfo?.telephone
        launch(
            NetCoroutineException { LoadingWrapper.instance.dismiss() }
        ) {
            val response = Api.api(IAccountApi::class.java).sendVerify(SendVerifyReq(phone!!, 3))
            if (response.isSuccess(true)) {
                action()
            }
        }
    }

    /**
     * 发送支付
     */
    private fun payOrder(verifyCode: String) {
        // Without an order number or a code nothing can be submitted, so the fail screen opens and
        // this screen closes.
        if (orderNo.isNullOrEmpty() || verifyCode.isEmpty()) {
            ToastWrapper.showToast(RWrapper.getString(R.string.data_error))
            payFail(getString(R.string.pay_fail_data_error))
            return
        }
        launch(
            NetCoroutineException { LoadingWrapper.instance.dismiss() }
        ) {
            LoadingWrapper.instance.show(this@SureOrderActivity)
            // payId picks the endpoint: zero or less pays the order by number, a positive id
            // repays that payment.
            val response = if (payId <= 0) {
                Api.api(IOrderApi::class.java).payOrder(
                    PayOrderReq(orderNo!!, verifyCode)
                )
            } else {
                Api.api(IOrderApi::class.java).onlineRepay(OnlineRePayReq(payId, verifyCode))
            }
            LoadingWrapper.instance.dismiss()
            if (!response.isSuccess(true)) {
                // These two response codes go back through repay, which reopens the code dialog.
                // It requests a new code first if the countdown has run out. Other errors open the
                // fail screen.
                if (response.code == 3001 || response.code == 3002) {
                    repay()
                } else {
                    payFail(response.message)
                }
                return@launch
            }
            //获取支付结果
            if (payId <= 0) {
                // Only order_status 2 opens the success screen; another status opens the fail
                // screen and this screen closes.
                val detailResponse = Api.api(IOrderApi::class.java).onlineOrderDetail(orderId)
                // If the detail call fails or returns no data, neither branch runs and execution
                // continues to the success steps below.
                if (detailResponse.isSuccess(true)) {
                    val data = detailResponse.data
                    if (data != null) {
                        if (data.order_status == 2) {
                            ActWrapper.startActivity(this@SureOrderActivity, PaySuccessActivity::class.java)
                        } else {
                            payFail("", false)
                            return@launch
                        }
                    }
                }
            } else {
                val detailResponse = Api.api(IOrderApi::class.java).onlineOrderPayDetail(payId)
                if (detailResponse.isSuccess(true)) {
                    val data = detailResponse.data
                    if (data != null) {
                        if (data.pay_status == 1) {
                            ActWrapper.startActivity(this@SureOrderActivity, PaySuccessActivity::class.java)
                        } else {
                            // isRepay true leaves this screen open after the fail screen is shown.
                            payFail("", true)
                            return@launch
                        }
                    }
                }
            }
            // Tells listeners the order was paid, then returns RESULT_OK to the caller that used
            // enter's request code.
            EventBus.getDefault().post(PayOrderSuccessEvent(orderNo!!))
            setResult(Activity.RESULT_OK)
            onBackPressed()
        }
    }

    private fun updateOrder() {
        adapter.setNewData(cartList)
        // The formatted total string is parsed as HTML so markup in the resource is rendered.
        tv_total_price.text = Html.fromHtml(RWrapper.getString(R.string.shop_total, CartUtils.totalPrice(cartList)))
        tv_total_num.text = RWrapper.getString(R.string.order_account, CartUtils.totalOrderNum(cartList))
    }

    private fun loadDefaultAddress(hint: Boolean) {
        // Fetches the default address in a coroutine and then refreshes the header through
        // checkAddress.
        launch(NetCoroutineException()) {
            address = AddressManager.instance.getDefaultAddress()
            checkAddress(hint)
        }
    }

    /**
     * Fills the header from address and returns true, or clears it and returns false. hint adds a
     * dialog leading to the edit screen; the address is then reloaded by onStart on return.
     */
    private fun checkAddress(hint: Boolean): Boolean {
        val addressInfo = address
        if (addressInfo != null) {
            tv_user_name.text = addressInfo.receiver
            tv_user_phone.text = addressInfo.receiver_phone
            // Province, city, area and street joined with single spaces.
            tv_user_address.text = "${addressInfo.province} ${addressInfo.city} ${addressInfo.area} ${addressInfo.address}"
            return true
        } else {
            tv_user_name.text = ""
            tv_user_phone.text = ""
            tv_user_address.text = ""
            if (hint) {
                DialogWrapper.Builder(
                    this,
                    content = RWrapper.getString(R.string.add_address_hint),
                    sureText = RWrapper.getString(R.string.goto_add),
                    sureAction = {
                        ActWrapper.startActivityForResult(this, EditAddressActivity::class.java, REQUEST_EDIT_ADDRESS)
                    }
                ).show()
            }
            return false
        }
    }

    /**
     * Opens the fail screen; unless isRepay is true this screen also closes.
     */
    private fun payFail(hint: String, isRepay: Boolean = false) {
        PayFailActivity.enter(this, isRepay)
        if (!isRepay) {
            onBackPressed()
        }
    }

    fun showVerifyDialog() {
        val codeView = NumberCodeView(this)
        // Created lazily so the countdown starts only after the dialog is shown.
        var dialogJob: Job = verifyCountDownJob(codeView.getVerifyText())
        val uuid = DialogWrapper.Builder(
            this,
            customView = codeView,
            type = DialogWrapper.DialogType.TYPE_DIALOG_CUSTOM_BOTTOM,
            cancelAction = {
                dialogJob.cancel()
                codeView.reset()
            }
        ).show()
        dialogJob.start()
        // The resend text is enabled only once a countdown reaches zero. A successful resend
        // starts a new job, assigned so cancelAction stops the current one.
        codeView.setResendCodeAction {
            sendVerifyCode {
                dialogJob = verifyCountDownJob(codeView.getVerifyText())
                dialogJob.start()
            }
        }
        // A complete code submits payment and closes the dialog.
        codeView.setResultCodeAction {
            payOrder(it)
            DialogWrapper.instance.dismiss(uuid)
        }
        // Asks to confirm giving up; confirming closes the code dialog and opens the fail screen.
        codeView.setCloseAction {
            DialogWrapper.Builder(this,
                content = RWrapper.getString(R.string.give_up_pay_hint),
                sureText = RWrapper.getString(R.string.give_up),
                sureAction = {
                    DialogWrapper.instance.dismiss(uuid)
                    payFail(RWrapper.getString(R.string.cancel_pay))
                }).show()
        }
    }

    /**
     * Ticks once per second for the remaining count. With 60 left, the first tick shows 59 with
     * the text disabled and red_line colour. The 60th tick reaches 0, enables the text and shows
     * the resend label.
     */
    fun verifyCountDownJob(textView: TextView) = launch(start = CoroutineStart.LAZY) {
        var verifyCount = lastPayVerifyCount()
        repeat(verifyCount) {
            verifyCount--
            textView.isEnabled = verifyCount <= 0
            if (verifyCount > 0) {
                textView.text = RWrapper.getString(R.string.resend_verify_count, verifyCount)
                textView.setTextColor(RWrapper.getColor(R.color.red_line))
            } else {
                textView.text = RWrapper.getString(R.string.resend_verify)
                textView.setTextColor(RWrapper.getColor(R.color.red))
            }
            delay(1000)
        }
    }

    /**
     * Milliseconds since the stored start of the last verify countdown
     */
    private fun lastPayInterval(): Long {
        val lastTime = PreWrapper.getLong(Configs.SP_NAME, Configs.KEY_LAST_PAY_VERIFY)
        return System.currentTimeMillis() - lastTime
    }

    /**
     * Remaining countdown seconds; starts and stores a new 60s countdown once the last one has run out
     */
    private fun lastPayVerifyCount(): Int {
        // Past 60 s a fresh start time is stored and 60 returned. Otherwise the elapsed whole
        // seconds are subtracted: 25400 ms gives 25, so 35 remain.
        val interval = lastPayInterval()
        var count = 60
        if (interval > 60 * 1000) {
            PreWrapper.putLong(Configs.SP_NAME, Configs.KEY_LAST_PAY_VERIFY, System.currentTimeMillis())
        } else {
            count = 60 - (interval / 1000).toInt()
        }
        return count
    }

    override fun initTitleView(titleView: ITitleView) {
        super.initTitleView(titleView)
        titleView.setCenterTitle(RWrapper.getString(R.string.sure_order))
    }

    override fun onStart() {
        super.onStart()
        // Skips the first start, then reloads the address silently each time the screen comes
        // back, such as from the address screens.
        if (isStart) {
            loadDefaultAddress(false)
        }
        isStart = true
    }

    companion object {
        /**
         * An empty list only shows a toast and starts nothing. Leave orderNo null to create a new
         * order, and payId at 0 to pay by order number.
         */
        fun enter(act: Activity, cartList: ArrayList<CartInfo>, orderNo: String? = null, payId:Long = 0L,requestCode: Int) {
            if (cartList.isEmpty()) {
                ToastWrapper.showToast(RWrapper.getString(R.string.sure_order_hint))
                return
            }
            val intent = Intent(act, SureOrderActivity::class.java)
            intent.putParcelableArrayListExtra(KEY_CARD_LIST, cartList)
            intent.putExtra(KEY_ORDER_NO, orderNo)
            intent.putExtra(KEY_PAY_ID, payId)
            ActWrapper.startActivityForResult(act, intent, requestCode)
        }

        /**
         * Request code for the edit-address screen opened from the missing-address dialog.
         */
        private const val REQUEST_EDIT_ADDRESS = 10

        private const val KEY_CARD_LIST = "KeyCardList"
        private const val KEY_ORDER_NO = "KeyOrderNo"
        private const val KEY_PAY_ID = "KeyPayId"
    }

}
