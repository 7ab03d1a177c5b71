/*
 * Covers the Mine tab, profile editing and the settings screen against the test server. mineTab
 * saves a login, launches the app from its launcher, switches the bottom navigation to the Mine
 * tab and waits for the member's name, so tests using it start from a filled-in tab. The profile
 * test answers the photo picker with a result, saves a changed name and sex, and then reads the
 * account back from the server. The logout tests check that the stack collapses to the login
 * screen and that the saved password is cleared, with the server running and with it stopped.
 */
package cn.sysanex.shop.mine

import android.content.Intent
import android.graphics.Bitmap
import android.text.Html
import android.widget.RadioButton
import android.widget.TextView
import cn.sysanex.shop.R
import cn.sysanex.shop.ShopTest
import cn.sysanex.shop.account.BindPhoneActivity
import cn.sysanex.shop.account.LoginActivity
import cn.sysanex.shop.account.UpdatePwdActivity
import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.UserInfoManager
import cn.sysanex.shop.api.interfaces.IAccountApi
import cn.sysanex.shop.home.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanravio.lib.base.wrapper.PreWrapper
import com.zhihu.matisse.Matisse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** J13 and J14: the Mine tab, the profile editor, and the settings. */
class MineTest : ShopTest() {

    private fun mineTab(): MainActivity {
        saveLogin()
        host.launch()
        host.runUntil { host.top is MainActivity }
        val main = host.top as MainActivity
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_mine
        host.runUntil { main.findViewById<TextView>(R.id.tv_user_name).text == "阿伟" }
        return main
    }

    @Test
    fun theMineTabShowsTheMemberAndSavesAnEditedProfile() {
        val main = mineTab()
        // The expected text goes through Html.fromHtml and toString so that it can be compared
        // with the markup-free text the view holds.
        assertEquals(Html.fromHtml(str(R.string.last_score, "879.50")).toString(), main.findViewById<TextView>(R.id.tv_score).text.toString())
        tap(main.findViewById<TextView>(R.id.tv_edit))
        val edit = host.top as EditUserActivity
        assertEquals("阿伟", edit.findViewById<TextView>(R.id.xet_name).text.toString())
        assertTrue(edit.findViewById<RadioButton>(R.id.rb_boy).isChecked)

        tap(R.id.imv_header)
        val picker = host.top!!
        assertEquals("com.zhihu.matisse.ui.MatisseActivity", picker.javaClass.name)
        val photo = File(app.cacheDir, "me.png")
        // An 8 by 8 PNG is written to the cache, so the path handed back points to a real image
        // for the avatar upload.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The picker is answered with RESULT_OK and the selected path list under its extra key.
        // Finishing it then lets the host deliver that result to the editor.
        picker.setResult(android.app.Activity.RESULT_OK, Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, arrayListOf(photo.path)))
        picker.finish()
        host.run()

        tap(R.id.rb_girl)
        type(R.id.xet_name, "小伟")
        tap(R.id.tv_right)
        host.runUntil { host.top is MainActivity }
        assertEquals(str(R.string.save_success), toast())
        host.runUntil { main.findViewById<TextView>(R.id.tv_user_name).text == "小伟" }
        val me = api { Api.api(IAccountApi::class.java).userInfo() }.data
        // After rb_girl was tapped, sex reads 0. The log line shows that the avatar upload
        // answered code 2000.
        assertEquals(0, me.sex)
        assertTrue(me.avatar, server.log.any { it.startsWith("POST /android/upload/avatar -> 2000") })
        assertTrue(me.avatar.contains("/files/"))
    }

    @Test
    fun settingsOpenTheirScreensAndCheckTheVersion() {
        loggedIn()
        val settings = open(SettingActivity::class.java)
        // The change-phone row is hidden for the default member; the inactive-member test below
        // shows that it opens phone binding.
        assertEquals(android.view.View.GONE, settings.findViewById<TextView>(R.id.tv_update_phone).visibility)
        tap(R.id.tv_update_pwd)
        assertTrue(host.top is UpdatePwdActivity)
        host.top!!.finish()
        tap(R.id.tv_about)
        assertEquals("V1.0.8", host.top!!.findViewById<TextView>(R.id.tv_version).text.toString())
        host.top!!.finish()
        tap(R.id.view_version)
        host.runUntil { toast() == str(R.string.about_version_newest) }
        // Raising the server's latest version makes the second check show the update dialog
        // instead of the already-newest toast.
        server.setLatestVersion(10009, 0)
        tap(R.id.view_version)
        host.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("修复已知问题，优化使用体验", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.toString())
    }

    @Test
    fun anInactiveMemberChangesThePhoneFromSettings() {
        loggedIn(INACTIVE)
        open(SettingActivity::class.java)
        tap(R.id.tv_update_phone)
        assertTrue(host.top is BindPhoneActivity)
    }

    @Test
    fun logoutEndsTheSessionAndReturnsToLogin() {
        loggedIn()
        // The token is kept before logout and put back afterwards. The server then answering 4002
        // shows that logout ended the session on the server, not only locally.
        val token = PreWrapper.getString("shop_sp", "KeyLoginToken")
        open(SettingActivity::class.java)
        tap(R.id.tv_logout)
        host.runUntil { host.top is LoginActivity }
        assertEquals(listOf(LoginActivity::class.java), host.screens.map { it.javaClass })
        assertEquals("", PreWrapper.getString("shop_sp", "KeyLoginPwd"))
        PreWrapper.putString("shop_sp", "KeyLoginToken", token)
        assertEquals(4002, api { Api.api(IAccountApi::class.java).userInfo() }.code)
    }

    @Test
    fun logoutWithTheServerGoneStillEndsTheSessionHere() {
        loggedIn()
        open(SettingActivity::class.java)
        // With the server stopped the logout request fails, yet the user info and the saved
        // password are still cleared.
        server.stop()
        tap(R.id.tv_logout)
        host.runUntil { host.top is LoginActivity }
        assertNull(UserInfoManager.instance.userInfo)
        assertEquals("", PreWrapper.getString("shop_sp", "KeyLoginPwd"))
    }
}
