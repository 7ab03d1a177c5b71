/*
 * Drives LoginActivity through its flows. A valid login reaches MainActivity and sets the user,
 * and each form check shows its own toast in order. The privacy dialog stays open until its box is
 * checked and does not come back on a later visit. The privacy link opens CommonWebActivity.
 */
package cn.sysanex.shop.account

import android.widget.Button
import android.widget.CheckBox
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import cn.sysanex.shop.R
import cn.sysanex.shop.ShopTest
import cn.sysanex.shop.api.UserInfoManager
import cn.sysanex.shop.home.MainActivity
import com.lanravio.lib.base.wrapper.PreWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J2: log in with phone and password after privacy consent; read the privacy page. */
class LoginTest : ShopTest() {

    /**
     * Stores both the shown flag and the consent, so no dialog appears and a login needs no tap on
     * the privacy box.
     */
    private fun agreedBefore() {
        PreWrapper.putBoolean("shop_sp", LoginActivity.KEY_SHOWED_PRIVACY, true)
        PreWrapper.putBoolean("shop_sp", AccountConstants.KEY_AGREED_PRIVACY, true)
    }

    @Test
    fun aRightPhoneAndPasswordOpenMain() {
        agreedBefore()
        open(LoginActivity::class.java)
        type(R.id.xet_account, MEMBER)
        type(R.id.xet_pwd, PASSWORD)
        tap(R.id.btn_login)
        host.runUntil { host.top is MainActivity }
        assertEquals(MEMBER, UserInfoManager.instance.userInfo!!.telephone)
    }

    @Test
    fun eachInputIsCheckedWithItsMessage() {
        // Only the shown flag is stored, not the consent, so the privacy check still fails until
        // cb_privacy is tapped.
        PreWrapper.putBoolean("shop_sp", LoginActivity.KEY_SHOWED_PRIVACY, true)
        val login = open(LoginActivity::class.java)
        // Each following step fixes the previous complaint, which shows the order of the checks:
        // account, empty password, short password, privacy.
        tap(R.id.btn_login)
        assertEquals(str(R.string.account_account_hint), toast())
        type(R.id.xet_account, MEMBER)
        tap(R.id.btn_login)
        assertEquals(str(R.string.account_pwd_null_hint), toast())
        // Five characters fail the length check, while the nine of wrong-pwd pass it.
        type(R.id.xet_pwd, "12345")
        tap(R.id.btn_login)
        assertEquals(str(R.string.account_pwd_length_hint), toast())
        type(R.id.xet_pwd, "wrong-pwd")
        tap(R.id.btn_login)
        assertEquals(str(R.string.account_check_privacy_hint), toast())
        tap(R.id.cb_privacy)
        tap(R.id.btn_login)
        // With every local check passed, the request reaches the server; its refusal shows as a
        // toast and Login stays on top.
        host.runUntil { toast() == "手机号或密码错误" }
        assertSame(login, host.top)
    }

    @Test
    fun thePrivacyDialogComesUntilAgreed() {
        open(LoginActivity::class.java)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Confirming without the dialog's box checked keeps the dialog open and shows the privacy
        // hint.
        tap(dialog.findViewById<Button>(R.id.btn_sure))
        assertEquals(str(R.string.account_check_privacy_hint), toast())
        assertTrue(dialog.isShowing)
        dialog.findViewById<CheckBox>(R.id.cb_privacy).isChecked = true
        tap(dialog.findViewById<Button>(R.id.btn_sure))
        assertFalse(dialog.isShowing)
        // Consent given in the dialog carries over to the screen's own privacy checkbox.
        assertTrue(host.top!!.findViewById<CheckBox>(R.id.cb_privacy).isChecked)
        // After closing and reopening, the latest dialog is still the first one, so no new dialog
        // was shown.
        host.close()
        open(LoginActivity::class.java)
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun thePrivacyPageOpensInTheWebScreen() {
        agreedBefore()
        val login = open(LoginActivity::class.java)
        tap(R.id.tv_privacy)
        val web = host.top!!
        assertNotSame(login, web)
        assertTrue(web is CommonWebActivity)
        assertEquals(str(R.string.account_privacy_hint), web.findViewById<android.widget.TextView>(R.id.tv_center).text)
        val page = web.findViewById<WebView>(R.id.web_view)
        assertEquals("http://support.shop-app.example/privacyh5.html", shadowOf(page).lastLoadedUrl)
        // A failed sub-resource that is not the main frame must not switch the page to the
        // no-network layout.
        page.webViewClient.onReceivedError(page, object : WebResourceRequest {
            override fun getUrl() = Uri.parse("http://support.shop-app.example/logo.png")
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }, null)
        assertEquals(View.GONE, web.findViewById<View>(R.id.no_net_layout).visibility)
    }
}
