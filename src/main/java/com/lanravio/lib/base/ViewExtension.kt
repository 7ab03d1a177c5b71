package com.lanravio.lib.base

import android.os.SystemClock
import android.view.View

/**
 * Click listener that ignores taps within [time] ms of the last one it ran.
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    // Starting at -time lets the first tap always run. State is kept per view; with 600 ms, a tap
    // 599 ms after the last one is dropped.
    var lastClick = -time
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= time) {
            lastClick = now
            @Suppress("UNCHECKED_CAST")
            block(it as T)
        }
    }
}

fun click(view: View, block: (View) -> Unit) {
    view.setOnClickListener(block)
}
