/*
 * Drives account activation and session loss through the real screens against the test server. The
 * first test gets an SMS code of type 1 on the bind-phone screen. A wrong code is refused once and
 * the right code then activates the account. The second test replaces the server under a running
 * app and expects a forced logout. The third calls a paid endpoint as an inactive member and
 * expects code 2100 plus a move to activation.
 */
package cn.sysanex.shop.account

import android.widget.EditText
import cn.sysanex.shop.R
import cn.sysanex.shop.ShopTest
import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.UserInfoManager
import cn.sysanex.shop.api.interfaces.IAccountApi
import cn.sysanex.shop.home.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanravio.lib.base.wrapper.PreWrapper
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

/** J4 and J6: activation with an SMS code; the session answers 4002 and 2100. */
class SessionTest : ShopTest() {

    /**
     * The phone field must already hold the member's number. The test waits for the server log
     * entry of the type 1 SMS before reading the code, so smsCode has a sent code to answer with.
     * A refused code must leave the screen open, so the right code is typed into the same field.
     */
    @Test
    fun aMemberActivatesTheAccountWithTheSmsCode() {
        loggedIn(INACTIVE)
        val screen = open(BindPhoneActivity::class.java)
        assertEquals(INACTIVE, screen.findViewById<EditText>(R.id.xet_phone).text.toString())
        tap(R.id.tv_get_verify)
        host.runUntil { server.log.any { it.startsWith("SMS $INACTIVE type 1") } }
        type(R.id.xet_verify, wrong(smsCode(INACTIVE, 1)))
        tap(R.id.btn_register)
        host.runUntil { toast() == CODE_REFUSED }
        assertFalse(screen.isFinishing)
        type(R.id.xet_verify, smsCode(INACTIVE, 1))
        tap(R.id.btn_register)
        host.runUntil { screen.isFinishing }
        assertEquals(str(R.string.account_active_success), toast())
        assertEquals(1, runBlocking { Api.api(IAccountApi::class.java).userInfo() }.data.status)
    }

    /**
     * A new server replaces the one that issued the saved token. Switching to the mine tab makes
     * the next request. The test expects that request to clear the user info and the saved
     * password, and to return to login with a hint.
     */
    @Test
    fun anExpiredSessionLogsOutToLogin() {
        saveLogin()
        host.launch()
        host.runUntil { host.top is MainActivity }
        server.stop()
        server = host.startServer()
        host.top!!.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_mine
        host.runUntil { host.top is LoginActivity }
        assertNull(UserInfoManager.instance.userInfo)
        assertEquals("", PreWrapper.getString("shop_sp", AccountConstants.KEY_LOGIN_PWD))
        assertEquals(str(R.string.account_login_again_hint), toast())
    }

    /**
     * withTimeout(10_000) fails the test if the 2100 answer is held back while the app navigates.
     * The open login screen gives the app a screen to leave for the bind-phone screen.
     */
    @Test
    fun anInactiveAccountIsSentToActivationWithoutHoldingTheRequest() {
        loggedIn(INACTIVE)
        open(LoginActivity::class.java)
        val answer = runBlocking { withTimeout(10_000) { Api.api(IAccountApi::class.java).payQrCode() } }
        assertEquals(2100, answer.code)
        host.runUntil { host.top is BindPhoneActivity }
        assertEquals(str(R.string.account_active_hint), toast())
    }
}
