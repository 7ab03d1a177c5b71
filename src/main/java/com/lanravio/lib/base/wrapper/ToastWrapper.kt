/*
 * Shows short toasts and cancels the previously shown one first, tracking it in one shared field.
 * Calls made off the main thread are reposted to the main looper. The string and resource-id
 * overloads end in the Context overload, using the application instance.
 */
package com.lanravio.lib.base.wrapper

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.lanravio.lib.base.BaseApp

object ToastWrapper {
    private var toast: Toast? = null

    /**
     * 显示Toast提示
     */
    fun showToast(context: Context?, content: String) {
        // A null context returns at once and leaves any current toast showing.
        if (context == null) return
        if (toast != null) {
            toast!!.cancel()
            toast = null
        }
        val mainLooper = Looper.getMainLooper()
        // Off the main thread the toast is handed to the main thread, so the caller never waits.
        if (mainLooper.thread !== Thread.currentThread()) {
            // The posted call re-enters this method on the main thread, where the cancel check
            // runs again before the toast is made.
            Handler(mainLooper).post { showToast(context, content) }
        } else {
            toast = Toast.makeText(context, content, Toast.LENGTH_SHORT)
            toast!!.show()
        }
    }

    /**
     * 显示Toast提示(使用应用Context)
     */
    fun showToast(content: String) {
        showToast(BaseApp.instance, content)
    }

    fun showToast(resId: Int) {
        val content = RWrapper.getString(resId)
        showToast(content)
    }

    /**
     * 关闭Toast
     */
    fun cancelToast() {
        if (toast != null) {
            toast!!.cancel()
            toast = null
        }
    }
}
