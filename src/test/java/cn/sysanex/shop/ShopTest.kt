package cn.sysanex.shop

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import cn.sysanex.shop.home.AppDownloadManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import cn.sysanex.shop.account.AccountWrapper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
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
import com.lanravio.lib.map.AmapWrapper
import com.lanravio.lib.network.interceptor.InterceptorManager
import shophost.Host
import shophost.PageLoadingWebView
import shopstub.ShopServer

/**
 * Each test gets a fresh stand-in server and a phone (Host) to run the app in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageLoadingWebView::class], qualifiers = "w360dp-h740dp-xhdpi")
abstract class ShopTest {

    lateinit var host: Host
    lateinit var server: ShopServer

    @Before
    fun startServer() {
        host = Host()
        server = host.startServer()
        // A singleton outlives the test's Application, so it gets the new app's download service
        // and a cleared flag.
        reset(AppDownloadManager.instance, "mDownloadManager", app.getSystemService(Context.DOWNLOAD_SERVICE))
        reset(AppDownloadManager.instance, "isBackDownloading", false)
    }

    /** Ends the app as a process end would: its activities, and the state its singletons hold
     *  (Robolectric gives each test a new Application but keeps the singletons). */
    @After
    fun stopServer() {
        server.stop()
        host.close()
        UserInfoManager.instance.clear()
        InterceptorManager.instance.clear()
        // Each field goes back to its empty state so no address or location client leaks into the
        // next test.
        reset(AddressManager.instance, "cacheAddresses", ArrayList<AddressInfo>())
        reset(AmapWrapper.instance, "locationClient", null)
        // FileProvider's static cache keeps path strategies built from a previous Application.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.set(null, HashMap<String, Any>())
    }

    /**
     * Fields are found by name, so renaming one breaks these tests at run time, not compile time.
     */
    private fun reset(singleton: Any, field: String, value: Any?) =
        singleton.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(singleton, value)

    fun saveLogin(phone: String = MEMBER, pwd: String = PASSWORD) {
        // The same prefs file and keys the launcher reads for its saved login.
        PreWrapper.putString("shop_sp", AccountConstants.KEY_LOGIN_NAME, phone)
        PreWrapper.putString("shop_sp", AccountConstants.KEY_LOGIN_PWD, pwd)
    }

    /** The code the server's log says it sent to [phone]. */
    fun smsCode(phone: String, type: Int): String =
        server.log.last { it.startsWith("SMS $phone type $type") }.substringAfterLast(" ")

    /** A code of the same length that differs from [code] in every digit. */
    fun wrong(code: String) = code.map { if (it == '0') '1' else '0' }.joinToString("")

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    val app: Application get() = RuntimeEnvironment.getApplication()

    fun str(id: Int, vararg args: Any): String = app.getString(id, *args)

    /** A finger's tap, after the 600 ms the app's click guard ignores repeats for. */
    fun tap(view: View) {
        host.run(700)
        assertTrue("$view can't be tapped", view.isShown && view.isEnabled)
        // Pressed state is set around the click, as a real touch would.
        view.isPressed = true
        view.performClick()
        view.isPressed = false
        // Lets work posted by the click run before the test goes on.
        host.run()
    }

    fun tap(id: Int) {
        // Runs pending work first, so the screen on top is the current one.
        host.run()
        tap(host.top!!.findViewById<View>(id))
    }

    /**
     * Sets text directly, without the shown and enabled check tap makes.
     */
    fun type(id: Int, text: String) = host.top!!.findViewById<EditText>(id).setText(text)

    fun open(cls: Class<out Activity>): Activity = host.open(Intent(app, cls))

    /** The rows a list shows now. */
    fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    /** How many lines a BRVAH list holds, loaded pages included. */
    fun shown(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data.size

    /** The row of [list] whose [textId] starts with [text]. */
    fun row(list: RecyclerView, textId: Int, text: String): View =
        rows(list).first { it.findViewById<TextView>(textId)?.text?.startsWith(text) == true }

    /**
     * Throws when id names no view here.
     */
    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /**
     * Blocks the test thread until the suspend call returns.
     */
    fun <T> api(block: suspend () -> T): T = runBlocking { block() }

    /** Logs [phone] in through the app's own login. */
    fun loggedIn(phone: String = MEMBER) = runBlocking { assertTrue(AccountWrapper.getInstance().autoLogin(phone, PASSWORD)) }

    fun text(id: Int): String = host.top!!.findViewById<TextView>(id).text.toString()

    companion object {
        const val MEMBER = "13800000001"
        const val INACTIVE = "13800000002"
        const val POOR = "13800000003"
        // Six characters; LoginTest shows five is refused for length.
        const val PASSWORD = "123456"
        /** What the server answers a wrong or expired SMS code. */
        const val CODE_REFUSED = "验证码错误或已过期"
    }
}
