/*
 * Defines the shared code/status/message response envelope and an isSuccess check callable on any
 * value, which can also toast the failure message.
 */
package cn.sysanex.shop.api

import android.os.Looper
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.base.wrapper.ToastWrapper

/**
 * @Description: 基础返回数据
 */
open class BaseResponse(var code: Int = 0, var status: Int = 0, var message: String = "") {

    /**
     * Success depends on code alone; status is never consulted.
     */
    open fun isActionSuccess(): Boolean {
        return code == 2000
    }
}

/**
 * @Description: 网络请求成功与否扩展
 */

fun Any.isSuccess(isToast: Boolean = false): Boolean {
    if (this !is BaseResponse) {
        return false
    }
    if (isActionSuccess()) {
        return true
    }
    if (isToast) {
        //在主线程回调的时候显示
        if (Looper.getMainLooper().thread === Thread.currentThread()) {
            // An empty message falls back to a generic string resource; off the main thread a
            // failure stays silent.
            ToastWrapper.showToast(if (message.isEmpty()) RWrapper.getString(R.string.server_data_error) else message)
        }
    }

    return false
}
