/*
 * Covers resetting a forgotten password in ForgetPwdActivity and changing it in UpdatePwdActivity,
 * both with a type 2 SMS code read from the server log. Each success is proved by logging in
 * again: the old password fails and the new one works.
 */
package cn.sysanex.shop.account

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import cn.sysanex.shop.R
import cn.sysanex.shop.ShopTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** J3 and J5: reset a forgotten password, and change it, with an SMS code. */
class PasswordTest : ShopTest() {

    /**
     * Returns whether the login succeeded, which shows which password the server now holds.
     */
    private fun loginWith(pwd: String) = runBlocking { AccountWrapper.getInstance().autoLogin(MEMBER, pwd, false) }

    @Test
    fun aForgottenPasswordIsResetWithTheSmsCode() {
        // The phone passed in the intent fills in the phone field.
        val screen = host.open(Intent(app, ForgetPwdActivity::class.java).putExtra(AccountConstants.KEY_CACHE_PHONE, MEMBER))
        assertEquals(MEMBER, screen.findViewById<EditText>(R.id.xet_phone).text.toString())
        tap(R.id.tv_get_verify)
        val button = screen.findViewById<TextView>(R.id.tv_get_verify)
        // The button is disabled once the code is sent, and its first countdown label reads 59.
        host.runUntil { !button.isEnabled }
        assertEquals(str(R.string.account_verify_timer, 59), button.text.toString())
        type(R.id.xet_verify, smsCode(MEMBER, 2))
        type(R.id.xet_pwd, "654321")
        type(R.id.xet_sure_pwd, "654321")
        tap(R.id.btn_reset)
        host.runUntil { screen.isFinishing }
        assertEquals(str(R.string.account_modify_pwd_success), toast())
        // The old password must now be refused and the new one accepted.
        assertFalse(loginWith(PASSWORD))
        assertTrue(loginWith("654321"))
    }

    @Test
    fun theResetFormChecksCodeAndConfirmation() {
        val screen = host.open(Intent(app, ForgetPwdActivity::class.java))
        tap(R.id.tv_get_verify)
        // A code request with no phone entered is refused before it reaches the server.
        assertEquals(str(R.string.account_account_hint), toast())
        type(R.id.xet_phone, MEMBER)
        tap(R.id.btn_reset)
        assertEquals(str(R.string.account_verify_hint), toast())
        type(R.id.xet_verify, "123456")
        type(R.id.xet_pwd, "654321")
        type(R.id.xet_sure_pwd, "654322")
        tap(R.id.btn_reset)
        assertEquals(str(R.string.account_pwd_same_hint), toast())
        // A confirmation that does not match stops the form before any password/change request is
        // sent.
        assertFalse(server.log.any { it.contains("password/change") })
        type(R.id.xet_sure_pwd, "654321")
        tap(R.id.btn_reset)
        // No code was sent to this phone, so the server refuses 123456 and the old password keeps
        // working.
        host.runUntil { toast() == CODE_REFUSED }
        assertFalse(screen.isFinishing)
        assertTrue(loginWith(PASSWORD))
    }

    @Test
    fun theCodeButtonCountsDownAMinuteThenWorksAgain() {
        val screen = host.open(Intent(app, ForgetPwdActivity::class.java).putExtra(AccountConstants.KEY_CACHE_PHONE, MEMBER))
        tap(R.id.tv_get_verify)
        val button = screen.findViewById<TextView>(R.id.tv_get_verify)
        host.runUntil { !button.isEnabled }
        // After 30 s the button is still disabled; after 61 s in all the minute has passed and the
        // get-code label returns.
        host.run(30_000)
        assertFalse(button.isEnabled)
        host.run(31_000)
        assertTrue(button.isEnabled)
        assertEquals(str(R.string.account_verify_get), button.text.toString())
    }

    @Test
    fun aMemberChangesThePasswordWithTheSmsCode() {
        loggedIn()
        val screen = open(UpdatePwdActivity::class.java)
        assertEquals(MEMBER, screen.findViewById<EditText>(R.id.xet_phone).text.toString())
        tap(R.id.tv_get_verify)
        // Waits until the SMS appears in the server log before the code is read.
        host.runUntil { server.log.any { it.startsWith("SMS $MEMBER type 2") } }
        // wrong() changes every digit, so this code is sure to differ from the real one.
        type(R.id.xet_verify, wrong(smsCode(MEMBER, 2)))
        type(R.id.xet_pwd, "abcdef")
        tap(R.id.btn_register)
        host.runUntil { toast() == CODE_REFUSED }
        assertFalse(screen.isFinishing)
        // The real code then succeeds on the same screen, so a refused code does not end the
        // attempt.
        type(R.id.xet_verify, smsCode(MEMBER, 2))
        tap(R.id.btn_register)
        host.runUntil { screen.isFinishing }
        assertEquals(str(R.string.account_update_pwd_success), toast())
        assertTrue(loginWith("abcdef"))
    }
}
