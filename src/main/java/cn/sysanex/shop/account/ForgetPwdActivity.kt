/*
 * Runs the forgot-password screen: the user enters a phone number, asks for a verification code,
 * then submits the code with a new password typed twice. Taps start coroutines that check the
 * fields, call the account API and update the screen with the result. The time of the last
 * successful code request is kept in preferences, so the resend countdown is derived from that
 * timestamp rather than held in memory. After a successful reset the screen closes through
 * onBackPressed, which also clears focus and hides the keyboard.
 */
package cn.sysanex.shop.account

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

import cn.sysanex.shop.R
import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.configs.Configs
import cn.sysanex.shop.api.isSuccess
import cn.sysanex.shop.api.business.SendVerifyReq
import cn.sysanex.shop.api.business.UpdatePwdReq
import cn.sysanex.shop.api.interfaces.IAccountApi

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

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ForgetPwdActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_pwd)
        // A phone number passed in the intent is prefilled only when it is non-empty, so an empty
        // extra leaves the field as the layout defines it.
        intent.getStringExtra(AccountConstants.KEY_CACHE_PHONE)?.let {
            if (it.isNotEmpty()) {
                findViewById<XEditText>(R.id.xet_phone).setTextEx(it)
            }
        }
        addListener()
    }

    private fun addListener() {
        // One listener instance, built from the root view and the reset button, is shared by the
        // three input fields.
        val listener = KeyboardScrollAnimListener(findViewById(R.id.view_forget_root), findViewById(R.id.btn_reset))
        findViewById<XEditText>(R.id.xet_phone).setKeyboardListener(listener)
        findViewById<XEditText>(R.id.xet_verify).setKeyboardListener(listener)
        findViewById<XEditText>(R.id.xet_pwd).setKeyboardListener(listener)
        // Each field colours its own underline red while focused and grey otherwise.
        findViewById<XEditText>(R.id.xet_phone).setOnXFocusChangeListener(object : XEditText.OnXFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                findViewById<View>(R.id.view_line_phone).background = RWrapper.getDrawable(if (hasFocus) R.color.red else R.color.gray_line)
            }
        })
        findViewById<XEditText>(R.id.xet_verify).setOnXFocusChangeListener(object : XEditText.OnXFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                findViewById<View>(R.id.view_line_verify).background = RWrapper.getDrawable(if (hasFocus) R.color.red else R.color.gray_line)
            }
        })
        findViewById<XEditText>(R.id.xet_pwd).setOnXFocusChangeListener(object : XEditText.OnXFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                findViewById<View>(R.id.view_line_pwd).background = RWrapper.getDrawable(if (hasFocus) R.color.red else R.color.gray_line)
            }
        })

        findViewById<TextView>(R.id.tv_get_verify).clickWithTrigger { sendVerify() }
        findViewById<Button>(R.id.btn_reset).clickWithTrigger { resetPwd() }
    }

    /**
     * Only the phone number is checked before sending. The timestamp is stored before the timer
     * starts, so the timer sees an elapsed time near zero and runs the full 60 steps.
     */
    private fun sendVerify() = launch(NetCoroutineException()) {
        if (!checkInputPhone()) return@launch
        val api = Api.api(IAccountApi::class.java)
        val result = api.sendVerify(SendVerifyReq(findViewById<XEditText>(R.id.xet_phone).textTrimmed, 2))
        if (result.isSuccess(true)) {
            PreWrapper.putLong(Configs.SP_NAME, AccountConstants.KEY_LAST_VERIFY_TIME, System.currentTimeMillis())
            startVerifyTimer()
        }
    }

    /**
     * The countdown length comes from the stored timestamp. If more than 60000 ms have passed, it
     * starts again from 60 with a fresh timestamp. Otherwise it takes the remaining whole seconds:
     * 12500 ms elapsed gives 60 - 12 = 48.
     */
    private fun startVerifyTimer() {
        launch(NetCoroutineException()) {
            val lastTime = PreWrapper.getLong(Configs.SP_NAME, AccountConstants.KEY_LAST_VERIFY_TIME)
            val elapsed = System.currentTimeMillis() - lastTime
            var countDown = 60

            if (elapsed > 60000) {
                PreWrapper.putLong(Configs.SP_NAME, AccountConstants.KEY_LAST_VERIFY_TIME, System.currentTimeMillis())
            } else {
                countDown = 60 - (elapsed / 1000).toInt()
            }

            // The range is fixed at the starting value, while countDown is decremented before
            // display. With 48 steps the label shows 47 down to 1, keeping the button disabled and
            // grey. On the last step countDown reaches 0, so the button is re-enabled with its red
            // background and original text. Each step waits one second.
            for (i in 0 until countDown) {
                countDown--
                val enable = countDown <= 0
                findViewById<TextView>(R.id.tv_get_verify).isEnabled = enable
                if (!enable) {
                    findViewById<TextView>(R.id.tv_get_verify).text = RWrapper.getString(R.string.account_verify_timer, countDown)
                    findViewById<TextView>(R.id.tv_get_verify).background = RWrapper.getDrawable(R.drawable.shape_gray_solid_4)
                } else {
                    findViewById<TextView>(R.id.tv_get_verify).text = RWrapper.getString(R.string.account_verify_get)
                    findViewById<TextView>(R.id.tv_get_verify).background = RWrapper.getDrawable(R.drawable.shape_red_solid_4)
                }
                delay(1000)
            }
        }
    }

    /**
     * The block given to NetCoroutineException only dismisses the loading dialog, the same step
     * taken after a reply arrives.
     */
    private fun resetPwd() = launch(NetCoroutineException {
        LoadingWrapper.instance.dismiss()
    }) {
        // Validation runs before the dialog is shown, so invalid input never leaves a dialog open.
        if (!checkInput()) return@launch
        LoadingWrapper.instance.show(this@ForgetPwdActivity)
        val api = Api.api(IAccountApi::class.java)
        // A failed reply shows the server's message and keeps the screen open.
        val result = api.forgetPwd(UpdatePwdReq(findViewById<XEditText>(R.id.xet_phone).textTrimmed,
                findViewById<XEditText>(R.id.xet_pwd).textTrimmed, findViewById<XEditText>(R.id.xet_verify).textTrimmed))
        // The dialog is dismissed before the result is checked, so it closes on both success and
        // failure.
        LoadingWrapper.instance.dismiss()
        if (!result.isSuccess(true)) return@launch
        ToastWrapper.showToast(RWrapper.getString(R.string.account_modify_pwd_success))
        // The short pause comes between the success toast and leaving the screen.
        delay(200)
        onBackPressed()
    }

    /**
     * Used for the code request, which needs only a non-empty trimmed phone number.
     */
    private fun checkInputPhone(): Boolean {
        if (TextUtils.isEmpty(findViewById<XEditText>(R.id.xet_phone).textTrimmed)) {
            ToastWrapper.showToast(R.string.account_account_hint)
            return false
        }
        return true
    }

    /**
     * Checks run in order: phone, code, password, minimum length, then confirmation. Only the
     * first failure shows a toast. Length and equality are compared on trimmed text, so a
     * confirmation that differs only by surrounding spaces still matches.
     */
    private fun checkInput(): Boolean {
        if (TextUtils.isEmpty(findViewById<XEditText>(R.id.xet_phone).textTrimmed)) {
            ToastWrapper.showToast(R.string.account_account_hint)
            return false
        } else if (TextUtils.isEmpty(findViewById<XEditText>(R.id.xet_verify).textTrimmed)) {
            ToastWrapper.showToast(R.string.account_verify_hint)
            return false
        } else {
            val pwd = findViewById<XEditText>(R.id.xet_pwd).textTrimmed
            if (TextUtils.isEmpty(pwd)) {
                ToastWrapper.showToast(R.string.account_pwd_null_hint)
                return false
            } else if (pwd.length < AccountConstants.MIN_PWD_LENGTH) {
                ToastWrapper.showToast(getString(R.string.account_pwd_length_hint))
                return false
            } else {
                val sPwd = findViewById<XEditText>(R.id.xet_sure_pwd).textTrimmed
                if (sPwd != pwd) {
                    ToastWrapper.showToast(getString(R.string.account_pwd_same_hint))
                    return false
                }
            }
        }
        return true
    }

    override fun initTitleView(titleView: ITitleView) {
        super.initTitleView(titleView)
        titleView.setCenterTitle(RWrapper.getString(R.string.account_forget_pwd))
        titleView.setLeftImg(RWrapper.getDrawable(R.drawable.icon_back))
        titleView.setCenterTitleColor(RWrapper.getColor(R.color.title))
        titleView.setBackgroudColor(RWrapper.getColor(R.color.white))
    }

    /**
     * Called by the system back action and also by resetPwd after a successful reset.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        hiddenKeyboard()
    }

    override fun onStop() {
        super.onStop()
        hiddenKeyboard()
    }

    /**
     * Focus is cleared on all four fields, including the confirmation field, before ViewUtils is
     * called with false for the soft keyboard.
     */
    private fun hiddenKeyboard() {
        findViewById<XEditText>(R.id.xet_phone).clearFocus()
        findViewById<XEditText>(R.id.xet_pwd).clearFocus()
        findViewById<XEditText>(R.id.xet_verify).clearFocus()
        findViewById<XEditText>(R.id.xet_sure_pwd).clearFocus()
        ViewUtils.showSoftInput(this, findViewById<XEditText>(R.id.xet_sure_pwd), false)
    }
}
