/*
 * Launches the app from scratch and checks where it lands. With no saved login it opens Login,
 * with a wrong saved password it also opens Login, and with a valid saved login it opens Main on
 * the home tab.
 */
package cn.sysanex.shop

import cn.sysanex.shop.account.LoginActivity
import cn.sysanex.shop.home.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test

/** J1: the launcher asks for permissions, logs in again with the saved login, opens Main or Login. */
class StartTest : ShopTest() {

    @Test
    fun freshInstallLandsOnLogin() {
        host.launch()
        host.runUntil { host.top is LoginActivity }
    }

    @Test
    fun savedLoginLandsOnHomeTab() {
        saveLogin()
        host.launch()
        host.runUntil { host.top is MainActivity }
        val navigation = host.top!!.findViewById<BottomNavigationView>(R.id.navigation)
        assertEquals(R.id.navigation_home, navigation.selectedItemId)
    }

    @Test
    fun wrongSavedPasswordLandsOnLogin() {
        // The saved phone is valid but the password is not, so the automatic login fails and Login
        // opens.
        saveLogin(pwd = "wrong-password")
        host.launch()
        host.runUntil { host.top is LoginActivity }
    }
}
