@file:JvmName("BaseResponseKt")

package cn.sysanex.shop.api

import android.os.Looper
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.base.wrapper.ToastWrapper

/**
 * @Description: 网络请求成功与否扩展
 */

fun Any.isSuccess(isToast: Boolean = false): Boolean {
    // Any object that is not a BaseResponse, including a failed parse, counts as failure.
    if (this !is BaseResponse) {
        return false
    }
    if (isActionSuccess()) {
        return true
    }
    if (isToast) {
        //在主线程回调的时候显示
        if (Looper.getMainLooper().thread === Thread.currentThread()) {
            ToastWrapper.showToast(if (message.isEmpty()) RWrapper.getString(R.string.server_data_error) else message)
        }
    }

    return false
}
