/*
 * A password-change screen: it fills the phone field from the stored user info, lets the user
 * request a verification code, and submits a new password. sendVerify checks the phone and calls
 * the account API. On success it saves the send time in preferences and starts startVerifyTimer.
 * startVerifyTimer reads that saved time back to run a countdown of up to 60 seconds on the
 * get-code button. resetPwd validates all three fields, shows a loading dialog, calls updatePwd
 * and closes the screen on success. Focus is cleared and the soft keyboard hidden on back and on
 * stop.
 */
package cn.sysanex.shop.account

import android.os.Bundle
import android.text.TextUtils

import cn.sysanex.shop.R
import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.UserInfoManager
import cn.sysanex.shop.api.business.SendVerifyReq
import cn.sysanex.shop.api.business.UpdatePwdReq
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
import com.lanravio.lib.views.utils.ViewUtils

import kotlinx.android.synthetic.main.activity_update_pwd.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 更改密码
 **/
class UpdatePwdActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_pwd)
        immersionBar?.let {
            it.statusBarDarkFont(false)
            it.statusBarColor(R.color.red)
            it.navigationBarColor(R.color.white)
            it.init()
        }

        //初始化
        val userInfo = UserInfoManager.instance.userInfo
        val telphone = userInfo?.telephone
        xet_phone.setTextEx(telphone)

        addListener()

    }

    private fun addListener() {
        // One listener instance is shared by all three inputs, so each of them drives the same
        // root view and submit button.
        val keyboardLayoutListener = KeyboardScrollAnimListener(view_register_root, btn_register)
        xet_phone.setKeyboardListener(keyboardLayoutListener)
        xet_verify.setKeyboardListener(keyboardLayoutListener)
        xet_pwd.setKeyboardListener(keyboardLayoutListener)

        // Each field's underline turns red while the field has focus and gray otherwise.
        xet_phone.setOnXFocusChangeListener{ _, hasFocus ->
            view_line_phone.background = RWrapper.getDrawable(if (hasFocus) R.color.red else R.color.gray_line)
        }

        xet_verify.setOnXFocusChangeListener{ _, hasFocus ->
            view_line_verify.background = RWrapper.getDrawable(if (hasFocus) R.color.red else R.color.gray_line)
        }

        xet_pwd.setOnXFocusChangeListener{ _, hasFocus ->
            view_line_pwd.background = RWrapper.getDrawable(if (hasFocus) R.color.red else R.color.gray_line)
        }

        tv_get_verify.clickWithTrigger{
           sendVerify()
        }

        btn_register.clickWithTrigger{
            resetPwd()
        }
    }

    private fun sendVerify() {
        if (checkInputPhone()){
            launch(NetCoroutineException()){
                val accountApi = Api.api(IAccountApi::class.java)
                val sendVerifyReq = SendVerifyReq(xet_phone.textTrimmed, 2)
                val sendVerifyResp = accountApi.sendVerify(sendVerifyReq)
                // The timestamp is stored and the countdown started only for a successful
                // response; a failed request leaves the previous timestamp untouched.
                if (sendVerifyResp.isSuccess(true)){
                    //获取验证码,刷新时间成功
                    PreWrapper.putLong(Configs.SP_NAME, AccountConstants.KEY_LAST_VERIFY_TIME, System.currentTimeMillis())
                    startVerifyTimer()
                }
            }
        }
    }

    private fun startVerifyTimer() {
        launch(NetCoroutineException()){
            // Remaining seconds come from the saved send time: if it was 25 s ago, costTime is 25
            // and totalTime is 35. Called right after a successful send, the elapsed time is about
            // 0, so the count is 60.
            var lastGetVerifyTime = PreWrapper.getLong(Configs.SP_NAME, AccountConstants.KEY_LAST_VERIFY_TIME)
            var totalTime = 60
            val currentTime = System.currentTimeMillis()
            // More than 60000 ms elapsed resets the stored time to now and runs a full 60. At
            // exactly 60000 ms the else branch gives totalTime 0, so the loop does not run.
            if (currentTime - lastGetVerifyTime > 60 * 1000){
                //超过60s
                lastGetVerifyTime = currentTime
                PreWrapper.putLong(Configs.SP_NAME, AccountConstants.KEY_LAST_VERIFY_TIME, lastGetVerifyTime)
            }else{
                //没有超过60s，计算剩余时间
                val costTime = ((currentTime - lastGetVerifyTime) / 1000).toInt()
                totalTime = 60 - costTime
            }
            // The range is fixed before the loop starts, so decrementing totalTime inside does not
            // shorten it. With totalTime 3 the button shows 2, then 1, and on the last pass
            // reaches 0, re-enables and restores the get-code text and red background.
            for (i in 0 until totalTime){
                totalTime -= 1
                tv_get_verify.isEnabled = totalTime <= 0
                if (totalTime > 0){
                    tv_get_verify.text = RWrapper.getString(R.string.account_verify_timer, totalTime)
                    tv_get_verify.background = RWrapper.getDrawable(R.drawable.shape_gray_solid_4)
                }else{
                    tv_get_verify.text = RWrapper.getString(R.string.account_verify_get)
                    tv_get_verify.background = RWrapper.getDrawable(R.drawable.shape_red_solid_4)
                }
                delay(1000)
            }
        }
    }

    private fun resetPwd(): Job {
        // The handler passed to NetCoroutineException dismisses the loading dialog, so the dialog
        // is also closed if that handler runs.
        return launch(NetCoroutineException {
            LoadingWrapper.instance.dismiss()
        }){
            // Validation runs before the dialog is shown, so invalid input returns without showing
            // loading or calling the API.
            if (!checkInput()){
                return@launch
            }
            LoadingWrapper.instance.show(this@UpdatePwdActivity)
            val accountApi = Api.api(IAccountApi::class.java)
            val updatePwdReq = UpdatePwdReq(xet_phone.textTrimmed, xet_pwd.textTrimmed, xet_verify.textTrimmed)
            val result = accountApi.updatePwd(updatePwdReq)
            // The dialog is dismissed before the result is checked, so an unsuccessful response
            // also closes it.
            LoadingWrapper.instance.dismiss()
            if (!result.isSuccess(true)) return@launch
            ToastWrapper.showToast(RWrapper.getString(R.string.account_update_pwd_success))
            // The screen waits 200 ms before leaving; onBackPressed also hides the keyboard.
            delay(200)
            onBackPressed()
        }
    }

    /**
     * Requesting a code needs only a non-empty phone number.
     */
    private fun checkInputPhone() : Boolean{
        if (TextUtils.isEmpty(xet_phone.textTrimmed)) {
            ToastWrapper.showToast(R.string.account_account_hint)
            return false
        }
        return true
    }

    /**
     * Checks run in order: phone, verification code, password empty, then password length against
     * MIN_PWD_LENGTH, all on trimmed text. The first failure shows its toast and returns false.
     */
    private fun checkInput(): Boolean {
        if (TextUtils.isEmpty(xet_phone.textTrimmed)) {
            ToastWrapper.showToast(R.string.account_account_hint)
            return false
        }
        if (TextUtils.isEmpty(xet_verify.textTrimmed)) {
            ToastWrapper.showToast(R.string.account_verify_hint)
            return false
        }
        val pwd = xet_pwd.textTrimmed
        if (TextUtils.isEmpty(pwd)) {
            ToastWrapper.showToast(R.string.account_pwd_null_hint)
            return false
        }
        if (pwd.length < AccountConstants.MIN_PWD_LENGTH) {
            ToastWrapper.showToast(getString(R.string.account_pwd_length_hint))
            return false
        }
        return true
    }

    override fun initTitleView(titleView: ITitleView) {
        super.initTitleView(titleView)
        titleView.setCenterTitle(RWrapper.getString(R.string.update_pwd))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        hiddenKeyboard()
    }

    override fun onStop() {
        super.onStop()
        hiddenKeyboard()
    }

    /**
     * Focus is cleared from all three inputs before the soft input is hidden through xet_pwd.
     */
    private fun hiddenKeyboard() {
        xet_phone.clearFocus()
        xet_pwd.clearFocus()
        xet_verify.clearFocus()
        ViewUtils.showSoftInput(this, xet_pwd, false)
    }
}
