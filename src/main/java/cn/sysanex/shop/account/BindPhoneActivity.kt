/*
 * Shows the signed-in user's stored phone number in a disabled field and lets them request a
 * verification code and submit it to activate the account. onCreate reads the phone from the
 * user-info singleton and closes the screen if it is missing; listeners are wired only after that,
 * so the click handlers always find phone set. Requesting a code writes a timestamp to shared
 * preferences, which the countdown reads back to work out how many seconds remain. Activation
 * sends only the entered code, shows a loading dialog around the call and leaves the screen on
 * success.
 */
package cn.sysanex.shop.account

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.sysanex.shop.R
import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.UserInfoManager
import cn.sysanex.shop.api.business.SendVerifyReq
import cn.sysanex.shop.api.business.VerifyReq
import cn.sysanex.shop.api.configs.Configs
import cn.sysanex.shop.api.interfaces.IAccountApi
import cn.sysanex.shop.api.isSuccess

import com.lanravio.lib.base.BaseActivity
import com.lanravio.lib.base.clickWithTrigger
import com.lanravio.lib.base.interfaces.ITitleView
import com.lanravio.lib.base.wrapper.PreWrapper
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.base.wrapper.ToastWrapper
import com.lanravio.lib.network.NetCoroutineException
import com.lanravio.lib.views.LoadingWrapper
import com.lanravio.lib.views.XEditText
import com.lanravio.lib.views.utils.ViewUtils

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_bind_phone.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BindPhoneActivity : BaseActivity() {
    /**
     * Assigned in onCreate before addListener runs; it is read only from sendVerifyCode, which is
     * reachable only through a listener added after the assignment.
     */
    private lateinit var phone: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_phone)

        immersionBar?.run {
            statusBarDarkFont(false)
            statusBarColor(R.color.red)
            navigationBarColor(R.color.white)
            init()
        }

        xet_phone.isEnabled = false
        val telephone = UserInfoManager.instance.userInfo?.telephone
        if (telephone.isNullOrEmpty()) {
            ToastWrapper.showToast(RWrapper.getString(R.string.data_error))
            finish()
            // Returning here skips addListener, so a screen that is closing never gets click
            // handlers that would read the unset phone.
            return
        }
        phone = telephone

        xet_phone.setTextEx(phone)
        xet_phone.isEnabled = false

        addListener()
    }

    private fun addListener() {
        // One listener instance is shared by both input fields.
        val keyboardListener = KeyboardScrollAnimListener(view_register_root, btn_register)
        xet_phone.setKeyboardListener(keyboardListener)
        xet_verify.setKeyboardListener(keyboardListener)

        xet_verify.setOnXFocusChangeListener(object : XEditText.OnXFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                // The underline view is looked up on every focus change rather than cached.
                val lineVerify = findViewById<View>(R.id.view_line_verify)
                lineVerify.background = RWrapper.getDrawable(if (hasFocus) R.color.red else R.color.gray_line)
            }
        })

        tv_get_verify.clickWithTrigger {
            sendVerifyCode()
        }
        btn_register.clickWithTrigger { activeAccount() }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Each time the window regains focus, the code field takes focus again.
            xet_verify.requestFocus()
        }
    }

    /**
     * 发送验证码
     */
    private fun sendVerifyCode() = launch(NetCoroutineException()) {
        // If this request throws, the next two lines do not run, so neither the timestamp nor the
        // countdown starts.
        Api.api(IAccountApi::class.java).sendVerify(SendVerifyReq(phone, 1))
        PreWrapper.putLong(Configs.SP_NAME, AccountConstants.KEY_LAST_VERIFY_TIME, System.currentTimeMillis())
        startVerifyTimer()
    }

    /**
     * 开始倒计时，需确保 [tv_get_verify] 已初始化
     */
    private fun startVerifyTimer() {
        launch(NetCoroutineException()) {
            // 检查上次获取
            val lastVerifyTime = PreWrapper.getLong(Configs.SP_NAME, AccountConstants.KEY_LAST_VERIFY_TIME)
            val offset = System.currentTimeMillis() - lastVerifyTime
            // Called right after sendVerifyCode writes the timestamp, offset is near zero, so the
            // countdown starts at 60.
            var leftTime = if (offset > 60 * 1000) { // 超过60s重新计时
                PreWrapper.putLong(Configs.SP_NAME, AccountConstants.KEY_LAST_VERIFY_TIME, System.currentTimeMillis())
                60
            } else {
                // For example, an offset of 25,400 ms becomes 25 whole seconds, giving 35 seconds
                // left.
                60 - TimeUnit.MILLISECONDS.toSeconds(offset).toInt()
            }

            // The iteration count is fixed from leftTime's value here; decrementing it inside the
            // loop does not shorten the loop. With 35, the first tick shows 34 and the last
            // reaches 0, which re-enables the button and restores its label and red background.
            repeat(leftTime) {
                leftTime--
                tv_get_verify.isEnabled = leftTime <= 0
                if (leftTime > 0) {
                    tv_get_verify.text = RWrapper.getString(R.string.account_verify_timer, leftTime)
                    tv_get_verify.background = RWrapper.getDrawable(R.drawable.shape_gray_solid_4)
                } else {
                    tv_get_verify.text = RWrapper.getString(R.string.account_verify_get)
                    tv_get_verify.background = RWrapper.getDrawable(R.drawable.shape_red_solid_4)
                }
                delay(1000L)
            }
        }
    }

    /**
     * The exception handler dismisses the loading dialog, so a failed activeAccount call never
     * leaves it on screen.
     */
    private fun activeAccount() = launch(NetCoroutineException {
        LoadingWrapper.instance.dismiss()
    }) {
        if (!checkInput()) {
            return@launch
        }

        // 激活账号
        LoadingWrapper.instance.show(this@BindPhoneActivity)
        // Only the entered code is sent; the phone number is not part of this request.
        val result = Api.api(IAccountApi::class.java).activeAccount(VerifyReq(xet_verify.textTrimmed))
        LoadingWrapper.instance.dismiss()
        // Only a successful reply goes on. After the toast, onBackPressed closes the screen and
        // hides the keyboard.
        if (!result.isSuccess(true)) return@launch
        ToastWrapper.showToast(RWrapper.getString(R.string.account_active_success))
        onBackPressed()
    }

    private fun checkInput(): Boolean {
        // An empty code shows the hint as a toast and stops activation before any loading dialog
        // or request.
        if (TextUtils.isEmpty(xet_verify.textTrimmed)) {
            ToastWrapper.showToast(R.string.account_verify_hint)
            return false
        }
        return true
    }

    override fun initTitleView(titleView: ITitleView) {
        super.initTitleView(titleView)
        titleView.setCenterTitle(RWrapper.getString(R.string.bind_phone))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        hiddenKeyboard()
    }

    override fun onStop() {
        super.onStop()
        hiddenKeyboard()
    }

    private fun hiddenKeyboard() {
        xet_phone.clearFocus()
        xet_verify.clearFocus()
        // Passing false asks the helper not to show the soft keyboard for the code field, after
        // both fields have dropped focus.
        ViewUtils.showSoftInput(this, xet_verify, false)
    }
}
