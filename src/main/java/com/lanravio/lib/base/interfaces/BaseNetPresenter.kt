/*
 * Gives presenters a main-thread coroutine scope that is cancelled when a bound activity is
 * destroyed, so work launched in mainScope ends with that activity.
 */
package com.lanravio.lib.base.interfaces

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class BaseNetPresenter {
    /**
     * Created on first access; after cancel it stays cancelled, so a presenter cannot launch new
     * work once its activity is gone.
     */
    protected val mainScope: CoroutineScope by lazy { MainScope() }

    fun bindActivity(activity: FragmentActivity) {
        activity.lifecycle.addObserver(object : LifecycleObserver {

            @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                mainScope.cancel()
            }
        })
    }
}
