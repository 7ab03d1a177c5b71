/*
 * Shows one web page in a WebView, with the URL and title taken from intent extras that enter
 * sets. onCreate builds the screen, then initWebSetting configures the WebView and starts the load
 * through handleIntent. A no-network layout appears when the device is offline or the main page
 * fails to load, and its reload button loads the stored url again. The chrome client drives a
 * progress bar and shows the WebView once progress reaches 100. Back steps through the web history
 * before the screen closes.
 */
package cn.sysanex.shop.account

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.sysanex.shop.R

import com.lanravio.lib.base.BaseActivity
import com.lanravio.lib.base.interfaces.ITitleView
import com.lanravio.lib.base.wrapper.ActWrapper
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.utils.NetUtils

import kotlinx.android.synthetic.main.activity_common_web.*

/**
 * EXTRA_STR_TITLE为标题
 * EXTRA_STR_URL为url
 */
class CommonWebActivity : BaseActivity() {
    // Set from the intent in handleIntent; the reload button reads it again, and when it is null
    // or empty a reload does nothing.
    private var url: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_web)
        immersionBar?.apply {
            statusBarDarkFont(false)
            navigationBarColor(R.color.white)
            init()
        }
        web_view.isHorizontalScrollBarEnabled = false
        web_view.isVerticalScrollBarEnabled = false
        // This also starts the first page load, so the offline check below runs after loading has
        // begun and only lays the no-network layout over it.
        initWebSetting()

        if (!NetUtils.isNetworkConnected(this)) {
            no_net_layout.visibility = View.VISIBLE
        }

        addListener()
    }

    private fun addListener() {
        // The layout is hidden only when a connection exists, but a load is tried either way; if
        // that load fails, an error callback shows the layout again.
        btn_reload.setOnClickListener(View.OnClickListener {
            if (NetUtils.isNetworkConnected(this)) {
                no_net_layout.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(url)) {
                loadUrl(this.url)
            }
        })
    }

    override fun initTitleView(titleView: ITitleView) {
        super.initTitleView(titleView)
        // A missing extra falls back to the app name, for example when the activity is started
        // without going through enter.
        var title = intent.getStringExtra(EXTRA_STR_TITLE)
        if (title == null) {
            title = getString(R.string.app_name)
        }
        titleView.setBackgroudColor(RWrapper.getColor(R.color.white))
        titleView.setLeftImg(RWrapper.getDrawable(R.drawable.icon_back))
        titleView.setCenterTitleColor(RWrapper.getColor(R.color.text_color))
        titleView.setCenterTitle(title)
    }

    private fun handleIntent(intent: Intent) {
        url = intent.getStringExtra(EXTRA_STR_URL)
        loadUrl(url)
    }

    // Each call, including every reload, starts the load and then replaces the WebViewClient with
    // a new one.
    private fun loadUrl(url: String?) {
        web_view.loadUrl(url)
        web_view.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Loads every clicked link in this same WebView instead of passing it to another
                // app; returning true marks the navigation as handled here.
                view.loadUrl(url)
                return true
            }

            // Both error callbacks are overridden so the no-network layout is shown on old and new
            // API levels alike. On newer levels this variant also fires for failed subresources,
            // which leave the page showing; only the page itself failing shows the layout.
            @TargetApi(android.os.Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                if (request?.isForMainFrame == true) no_net_layout.visibility = View.VISIBLE
            }

            // On the older callback any reported error shows the layout, since this variant has no
            // main-frame check.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                no_net_layout.visibility = View.VISIBLE
            }
        }
    }

    private fun initWebSetting() {
        web_view.resumeTimers()
        val ws: WebSettings = web_view.settings
        ws.javaScriptEnabled = true
        ws.blockNetworkImage = false
        ws.blockNetworkLoads = false
        ws.domStorageEnabled = true
        ws.databaseEnabled = true
        ws.useWideViewPort = true
        ws.defaultTextEncodingName = "UTF-8"
        ws.allowFileAccess = true
        ws.cacheMode = WebSettings.LOAD_DEFAULT; //缓存模式

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            ws.allowUniversalAccessFromFileURLs = false
            ws.allowFileAccessFromFileURLs = false
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            ws.setDatabasePath("/data/data/" + web_view.context.packageName + "/databases/")
        }
        //显示加载进度
        web_view.webChromeClient = MyWebChromeClient()

        // Runs last, after the settings and chrome client are in place, so the first load already
        // uses them and reports progress.
        handleIntent(intent)
    }

    internal inner class MyWebChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            load_progress.progress = newProgress
            // With newProgress 40 the bar is shown; at 100 it is hidden and the WebView is made
            // visible.
            if (newProgress == 100) {
                load_progress.visibility = View.GONE
                web_view.visibility = View.VISIBLE
            } else {
                load_progress.visibility = View.VISIBLE
            }

        }
    }

    override fun onBackPressed() {
        // Back goes to the previous web page first, and closes the screen only when there is no
        // history left.
        if (web_view.canGoBack()) {
            web_view.goBack()
        } else {
            web_view.pauseTimers()//暂停所有webview的布局、解析和JavaScript计时器
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        web_view.isFocusable = true
        web_view.removeAllViews()
        web_view.clearHistory()
        //清除历史记录
        web_view.clearCache(false)
        //不清除资源缓存
        web_view.destroy()
    }

    companion object {

        const val EXTRA_STR_TITLE = "extraTitle"
        const val EXTRA_STR_URL = "extraUrl"
        private const val TAG = "CommonWebActivity"

        /**
         * Both extras are always put here, so a screen opened this way never uses the app-name
         * title fallback.
         */
        fun enter(act: Activity, url: String, title:String) {
            val intent = Intent(act, CommonWebActivity::class.java)
            intent.putExtra(EXTRA_STR_URL, url)
            intent.putExtra(EXTRA_STR_TITLE, title)
            ActWrapper.startActivity(act, intent)
        }
    }
}
