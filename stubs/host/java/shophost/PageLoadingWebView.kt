package shophost

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView

/**
 * Stand-in for the phone's web engine: a loaded page shows nothing here, but the page's clients
 * hear that it finished loading, as they would from a real WebView.
 */
@Implements(WebView::class)
class PageLoadingWebView : ShadowWebView() {

    @RealObject
    private lateinit var webView: WebView

    @Implementation
    override fun loadUrl(url: String) {
        super.loadUrl(url)
        // Posted rather than called at once, as a real WebView also reports later.
        Handler(Looper.getMainLooper()).post {
            webChromeClient?.onProgressChanged(webView, 100)
            webViewClient?.onPageFinished(webView, url)
        }
    }
}
