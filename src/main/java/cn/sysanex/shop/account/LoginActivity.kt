/*
 * Runs the login screen. It fills the account and password fields from saved preferences and shows
 * the privacy dialog once. It then checks the input and calls AccountWrapper.autoLogin, and opens
 * MainActivity when that returns true. The agreed-privacy flag lives in preferences under
 * AccountConstants.KEY_AGREED_PRIVACY and is mirrored by the cb_privacy checkbox. Both the
 * dialog's agree action and the user's own taps on that checkbox write it. onCreate wires the
 * listeners before filling the fields, so the checkbox listener is already in place when its saved
 * state is set.
 */
package cn.sysanex.shop.account

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import cn.sysanex.shop.R
import cn.sysanex.shop.api.configs.Configs
import cn.sysanex.shop.home.MainActivity
import cn.sysanex.shop.views.PrivacyWebView
import com.lanravio.lib.base.BaseActivity
import com.lanravio.lib.base.clickWithTrigger
import com.lanravio.lib.base.interfaces.ITitleView
import com.lanravio.lib.base.wrapper.ActWrapper
import com.lanravio.lib.base.wrapper.PreWrapper
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.base.wrapper.ToastWrapper
import com.lanravio.lib.views.DialogWrapper
import com.lanravio.lib.views.LoadingWrapper
import com.lanravio.lib.views.XEditText
import com.lanravio.lib.views.utils.ViewUtils
import kotlinx.coroutines.launch

class LoginActivity : BaseActivity() {

    /**
     * Built in addListener and shared by both input fields, so it must be assigned before either
     * field gets focus.
     */
    private lateinit var scrollAnimListener: KeyboardScrollAnimListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Listeners go on before initData sets the checkbox. The isPressed guard in the checkbox
        // listener then stops that programmatic change from being written back to preferences.
        addListener()
        initData()

        showPrivacyDialog()
    }

    private fun initData() {
        val phone = PreWrapper.getString(
            Configs.SP_NAME, AccountConstants.KEY_LOGIN_NAME
        )
        val pwd = PreWrapper.getString(
            Configs.SP_NAME, AccountConstants.KEY_LOGIN_PWD
        )
        findViewById<XEditText>(R.id.xet_account).setTextEx(phone)
        findViewById<XEditText>(R.id.xet_pwd).setTextEx(pwd)

        // Reads false if the user has never agreed or refused.
        val agreedPrivacy = PreWrapper.getBoolean(
            Configs.SP_NAME, AccountConstants.KEY_AGREED_PRIVACY, false
        )
        // Html.fromHtml turns the markup in account_privacy into styled text.
        findViewById<TextView>(R.id.tv_privacy).text =
            Html.fromHtml(RWrapper.getString(R.string.account_privacy))
        findViewById<CheckBox>(R.id.cb_privacy).isChecked = agreedPrivacy
    }

    private fun showPrivacyDialog() {
        val showedPrivacy = PreWrapper.getBoolean(
            Configs.SP_NAME, KEY_SHOWED_PRIVACY
        )
        // KEY_SHOWED_PRIVACY is only set when the dialog is dismissed, so the dialog reappears on
        // each launch until that happens.
        if (!showedPrivacy) {
            val view = PrivacyWebView(this@LoginActivity)
            // Stays empty until the page-load callback builds the dialog. surePrivacyAction checks
            // this, so an agree action before the dialog exists dismisses nothing.
            var uuid = ""
            view.loadUrl("http://support.shop-app.example/privacyh5.html") {
                val privacyHint = RWrapper.getString(R.string.account_privacy_hint)
                // The dialog cannot be cancelled. Only its dismissAction marks the privacy text as
                // shown, and this is kept apart from whether the user agreed.
                uuid = DialogWrapper.Builder(
                    this@LoginActivity, view, privacyHint,
                    type = DialogWrapper.DialogType.TYPE_DIALOG_CUSTOM,
                    isCancelable = false,
                    dismissAction = {
                        PreWrapper.putBoolean(Configs.SP_NAME, KEY_SHOWED_PRIVACY, true)
                    }
                ).show()
            }
            // Receives the user's choice. It saves the choice, updates the checkbox to match and
            // closes the dialog when one was shown.
            view.surePrivacyAction = {
                PreWrapper.putBoolean(Configs.SP_NAME, AccountConstants.KEY_AGREED_PRIVACY, it)
                findViewById<CheckBox>(R.id.cb_privacy).isChecked = it
                if (uuid.isNotEmpty()) DialogWrapper.instance.dismiss(uuid)
            }
        }
    }

    private fun addListener() {
        // One listener serves both fields and is given the root view and the login button.
        scrollAnimListener =
            KeyboardScrollAnimListener(findViewById(R.id.view_root), findViewById(R.id.btn_login))
        findViewById<XEditText>(R.id.xet_account).setKeyboardListener(scrollAnimListener)
        findViewById<XEditText>(R.id.xet_pwd).setKeyboardListener(scrollAnimListener)
        // The underline turns red while the field has focus and gray_line otherwise.
        findViewById<XEditText>(R.id.xet_account).setOnXFocusChangeListener { _, hasFocus ->
            findViewById<View>(R.id.view_line_phone).background = RWrapper.getDrawable(
                if (hasFocus) R.color.red else R.color.gray_line
            )
        }
        findViewById<XEditText>(R.id.xet_pwd).setOnXFocusChangeListener { _, hasFocus ->
            findViewById<View>(R.id.view_line_pwd).background = RWrapper.getDrawable(
                if (hasFocus) R.color.red else R.color.gray_line
            )
        }

        findViewById<Button>(R.id.btn_login).clickWithTrigger {
            login()
        }
        findViewById<TextView>(R.id.tv_forget_pwd).clickWithTrigger {
            forgetPwd()
        }

        findViewById<TextView>(R.id.tv_privacy).clickWithTrigger {
            openPrivacy(
                "http://support.shop-app.example/privacyh5.html",
                RWrapper.getString(R.string.account_privacy_hint)
            )
        }
        // Only persist changes made by the user, not programmatic ones
        findViewById<CheckBox>(R.id.cb_privacy).setOnCheckedChangeListener { compoundButton, isCheck ->
            if (compoundButton.isPressed) {
                // Only a pressed button counts, so a change made from code, as in initData or the
                // dialog action, is never saved here.
                PreWrapper.putBoolean(Configs.SP_NAME, AccountConstants.KEY_AGREED_PRIVACY, isCheck)
            }
        }
    }

    private fun openPrivacy(url: String, title: String) {
        CommonWebActivity.enter(
            this@LoginActivity,
            url,
            title
        )
    }

    private fun register() {
        ActWrapper.startActivity(
            this@LoginActivity,
            UpdatePwdActivity::class.java
        )
    }

    private fun forgetPwd() {
        ActWrapper.startActivity(
            this@LoginActivity,
            Intent(
                this@LoginActivity,
                ForgetPwdActivity::class.java
            ).apply {
                // Passes the trimmed account text, which may be empty, to ForgetPwdActivity.
                this.putExtra(
                    AccountConstants.KEY_CACHE_PHONE,
                    findViewById<XEditText>(R.id.xet_account).getTextTrimmed()
                )
            }
        )
    }

    /**
     * Runs in a launched coroutine. Bad input ends it after a toast, before any loading dialog is
     * shown.
     */
    private fun login() = launch {
        if (!checkInput()) return@launch
        val phone = findViewById<XEditText>(R.id.xet_account).getTextTrimmed()
        val pwd = findViewById<XEditText>(R.id.xet_pwd).getTextTrimmed()
        // The loading dialog stays up for the whole autoLogin call.
        LoadingWrapper.instance
            .show(this@LoginActivity, RWrapper.getString(R.string.account_loging))
        val isLoginSuceed = AccountWrapper.getInstance().autoLogin(phone, pwd, true)
        // The loading dialog is dismissed on failure too; a failed login just leaves the user on
        // this screen.
        LoadingWrapper.instance.dismiss()
        if (isLoginSuceed) {
            ActWrapper.startActivity(
                this@LoginActivity,
                MainActivity::class.java
            )
        }
    }

    /**
     * Checks run in a fixed order, and the first one that fails shows its toast and returns false.
     * All values are trimmed, so a password of only spaces counts as empty. A password shorter
     * than AccountConstants.MIN_PWD_LENGTH fails before the privacy check is reached.
     */
    private fun checkInput(): Boolean {
        if (TextUtils.isEmpty(findViewById<XEditText>(R.id.xet_account).getTextTrimmed())) {
            ToastWrapper.showToast(R.string.account_account_hint)
            return false
        } else {
            val pwd = findViewById<XEditText>(R.id.xet_pwd).getTextTrimmed()
            if (TextUtils.isEmpty(pwd)) {
                ToastWrapper.showToast(R.string.account_pwd_null_hint)
                return false
            }
            // password must have at least 6 characters
            else if (pwd.length < AccountConstants.MIN_PWD_LENGTH) {
                ToastWrapper.showToast(getString(R.string.account_pwd_length_hint))
                return false
            }

            else if (!findViewById<CheckBox>(R.id.cb_privacy).isChecked) {
                ToastWrapper.showToast(RWrapper.getString(R.string.account_check_privacy_hint))
                return false
            }
            return true
        }
    }

    override fun initTitleView(titleView: ITitleView) {
        super.initTitleView(titleView)
        titleView.setCenterTitle(RWrapper.getString(R.string.account_login))
        // Passes null as the left title image.
        titleView.setLeftImg(null)
        titleView.setCenterTitleColor(RWrapper.getColor(R.color.title))
        titleView.setBackgroudColor(RWrapper.getColor(R.color.white))
    }

    override fun onPause() {
        super.onPause()
        // Keyboard handling is repeated in onStop, there before the super call.
        hiddenKeyboard()
    }

    override fun onStop() {
        hiddenKeyboard()
        super.onStop()
    }

    private fun hiddenKeyboard() {
        // Both fields lose focus before the soft input is hidden, which also resets their
        // underlines through the focus listeners.
        findViewById<XEditText>(R.id.xet_account).clearFocus()
        findViewById<XEditText>(R.id.xet_pwd).clearFocus()
        ViewUtils.showSoftInput(this, findViewById<XEditText>(R.id.xet_pwd), false)
    }

    companion object {
        /**
         * Preference key that records that the privacy dialog has been dismissed; agreement is
         * stored under a separate key.
         */
        const val KEY_SHOWED_PRIVACY = "KeyShowedPrivacy"
    }
}
