/*
 * Shows a web page above a privacy checkbox and a confirm button, all from one inflated layout.
 * The constructor sets up the view in order: it inflates the layout, turns off the scroll bars,
 * configures the WebView, fills in the privacy text and wires the button. The host sets
 * surePrivacyAction and then calls loadUrl. A confirm tap reaches the host only when the checkbox
 * is ticked; otherwise a toast hint is shown.
 */
package cn.sysanex.shop.views

import android.content.Context
import android.os.Build
import android.text.Html
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import cn.sysanex.shop.R
import com.lanravio.lib.base.clickWithTrigger
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.base.wrapper.ToastWrapper
import kotlinx.android.synthetic.main.view_dialog_web.view.*

class PrivacyWebView(context: Context,attrs: AttributeSet? = null) : LinearLayout(context,attrs) {

    // Only ever called with true, after a confirm tap finds cb_privacy checked. The default lambda
    // does nothing, so a tap before the host sets this has no effect.
    var surePrivacyAction:(Boolean)->Unit = {}

    init {
        // Must run first: web_view, tv_privacy, btn_sure and cb_privacy are looked up among this
        // view's children, which exist only after inflation.
        inflate(context, R.layout.view_dialog_web, this)
        web_view.setHorizontalScrollBarEnabled(false)//滚动条水平不显示
        web_view.setVerticalScrollBarEnabled(false) //垂直不显示
        web_view.resumeTimers()// 恢复 webview 中 timer 的刷新
        initWebSetting()
        // The string resource holds HTML markup, which Html.fromHtml turns into styled text rather
        // than raw tags.
        tv_privacy.text = Html.fromHtml(RWrapper.getString(R.string.account_privacy))
        btn_sure.clickWithTrigger {
            if (cb_privacy.isChecked) {
                surePrivacyAction(true)
            }else{
                ToastWrapper.showToast(RWrapper.getString(R.string.account_check_privacy_hint))
            }
        }
    }
    /**
     * 初始化配置
     */
    private fun initWebSetting() {
        val webSetting = web_view.settings
        webSetting.javaScriptEnabled = true
        webSetting.blockNetworkImage = false//支持网络图片
        webSetting.blockNetworkLoads = false//允许网络加载
        webSetting.domStorageEnabled = true// 开启 DOM storage API 功能
        webSetting.databaseEnabled = true   //开启 database storage API 功能
        webSetting.useWideViewPort = true//设定支持viewport
        webSetting.defaultTextEncodingName = "UTF-8"
        webSetting.allowFileAccess = true //可以访问文件
        webSetting.cacheMode = WebSettings.LOAD_DEFAULT
        // Jelly Bean is where these file URL access settings first exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            // With both set to false, scripts in a page loaded from a file URL cannot read other
            // files or other origins, even though JavaScript and file access are enabled above.
            webSetting.allowUniversalAccessFromFileURLs = false
            webSetting.allowFileAccessFromFileURLs = false
        }
        // Only pre-KitKat devices get an explicit database path, built from this app's package
        // name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //设置数据库路径
            webSetting.setDatabasePath("/data/data/" + web_view.context.packageName + "/databases/")
        }
    }

    // ok runs from onPageFinished. The url is passed to the WebView as given, including null.
    fun loadUrl(url: String?, ok:()->Unit = {}) {
        web_view.loadUrl(url)
        // The client is replaced on every call, so only the most recent ok callback fires.
        web_view.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                ok()
            }

            // Returning true marks every link navigation as handled here, so taps on links never
            // leave the loaded page.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return true
            }
        }
    }
}
