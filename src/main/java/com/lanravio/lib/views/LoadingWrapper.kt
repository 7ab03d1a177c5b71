/*
 * Keeps one process-wide loading dialog at a time. show closes any earlier dialog, builds a new
 * one around a LoadingView and ties it to the activity through a lifecycle observer that closes it
 * when that activity stops. loadingDialog and loadingView are the shared state, and updateText and
 * dismiss act on whatever they currently hold.
 */
package com.lanravio.lib.views

import android.app.Dialog
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import kotlin.LazyThreadSafetyMode

class LoadingWrapper private constructor() {
    private var loadingDialog: Dialog? = null
    private var loadingView: LoadingView? = null

    companion object {
        val instance: LoadingWrapper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LoadingWrapper()
        }
    }

    fun show(activity: FragmentActivity, loadingText: String = "", cancelable: Boolean = true): Dialog? {
        val lifecycle = activity.lifecycle
        val lifeObserver = DialogLifeObserver()
        // A new observer is added on every call, and each one removes itself at its first stop.
        lifecycle.addObserver(lifeObserver)

        // Below CREATED nothing is shown, and the previously stored dialog is returned, which may
        // be null.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            dismiss() // 先关闭以前的
            loadingDialog = showLoadingDialog(activity, loadingText, cancelable) // 创建新的
        }
        return loadingDialog
    }

    fun showLoadingDialog(activity: FragmentActivity, loadingText: String, cancelable: Boolean = true): Dialog? {
        // 判断当前是否在主线程中，否则无法显示dialog到window中
        if (Looper.getMainLooper().thread != Thread.currentThread()) {
            throw IllegalArgumentException("just show loading dialog in main thread!!!")
        }

        val dialog = Dialog(activity, R.style.dialog)
        // The stop observer compares against this owner to tell whether the dialog belongs to the
        // stopping activity.
        dialog.setOwnerActivity(activity)
        val view = LoadingView(activity).apply {
            setLoadingText(loadingText)
        }

        loadingView = view

        dialog.setContentView(view)
        dialog.setCancelable(cancelable)
        dialog.show()
        return dialog
    }

    fun updateText(text: String) {
        loadingView?.setLoadingText(text)
    }

    /**
     * Clears both references even when the dialog was already hidden, so a later updateText does
     * nothing.
     */
    fun dismiss() {
        loadingDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
        loadingView = null
        loadingDialog = null
    }

    inner class DialogLifeObserver : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop(owner: LifecycleOwner) {
            owner.lifecycle.removeObserver(this)
            // Closes this activity's dialog when it stops, so it doesn't outlive its window; a
            // dialog another activity shows since stays.
            if (loadingDialog?.ownerActivity === owner) dismiss()
        }
    }
}
