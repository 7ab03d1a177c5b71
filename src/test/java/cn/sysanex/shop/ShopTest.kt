package cn.sysanex.shop

import android.widget.TextView
import cn.sysanex.shop.account.AccountConstants
import com.lanravio.lib.base.wrapper.PreWrapper
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import cn.sysanex.shop.address.AddressManager
import cn.sysanex.shop.api.UserInfoManager
import cn.sysanex.shop.api.bean.address.AddressInfo
import com.lanravio.lib.network.interceptor.InterceptorManager
import shophost.Host
import shophost.PageLoadingWebView
import shopstub.ShopServer

/**
 * Each test gets a fresh stand-in server and a phone (Host) to run the app in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageLoadingWebView::class])
abstract class ShopTest {

    lateinit var host: Host
    lateinit var server: ShopServer

    @Before
    fun startServer() {
        host = Host()
        server = host.startServer()
    }

    /** Ends the app as a process end would: its activities, and the state its singletons hold. */
    @After
    fun stopServer() {
        server.stop()
        host.close()
        UserInfoManager.instance.clear()
        InterceptorManager.instance.clear()
        AddressManager::class.java.getDeclaredField("cacheAddresses").apply { isAccessible = true }
            .set(AddressManager.instance, ArrayList<AddressInfo>())
    }

    fun saveLogin(phone: String = MEMBER, pwd: String = PASSWORD) {
        PreWrapper.putString("shop_sp", AccountConstants.KEY_LOGIN_NAME, phone)
        PreWrapper.putString("shop_sp", AccountConstants.KEY_LOGIN_PWD, pwd)
    }

    /** The code the server's log says it sent to [phone]. */
    fun smsCode(phone: String, type: Int): String =
        server.log.last { it.startsWith("SMS $phone type $type") }.substringAfterLast(" ")

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun text(id: Int): String = host.top!!.findViewById<TextView>(id).text.toString()

    companion object {
        const val MEMBER = "13800000001"
        const val INACTIVE = "13800000002"
        const val POOR = "13800000003"
        const val PASSWORD = "123456"
    }
}
