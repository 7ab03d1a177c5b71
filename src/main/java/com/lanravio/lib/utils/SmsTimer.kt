/*
 * Runs one shared countdown at a time through a single lazily created instance. start always
 * stores the newest tick and finish callbacks, so a call made while a countdown is running
 * redirects its output without restarting it. Only an interrupting call cancels and replaces the
 * countdown. isTicking tracks whether a countdown is running.
 */
package com.lanravio.lib.utils

import android.os.CountDownTimer

class SmsTimer private constructor() {

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first accesses share one instance.
         */
        val instance: SmsTimer by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            SmsTimer()
        }
    }

    private var timer: CountDownTimer? = null
    var isTicking = false
    /**
     * The callbacks are read through these fields at each event rather than captured, so a later
     * start can retarget a running countdown.
     */
    private var currentTick: (l: Long) -> Unit = {}
    private var currentFinish: () -> Unit = {}

    fun start(
            millisInFuture: Long,
            countDownInterval: Long,
            isInterrupt: Boolean = false,
            onTick: (l: Long) -> Unit = {},
            finish: () -> Unit = {}
    ) {
        currentTick = onTick
        currentFinish = finish

        // An existing timer is only cancelled when interrupting; a new one is created only when none exists
        timer?.run {
            if (isInterrupt) {
                cancel()
                isTicking = false
                timer = null
            }
        }
        if (timer == null) {
            // The durations passed to start only take effect here; a call that keeps the running
            // timer ignores them.
            timer = object : CountDownTimer(millisInFuture, countDownInterval) {
                override fun onFinish() {
                    currentFinish()
                    // Cleared so that the next start creates a new countdown.
                    timer = null
                    isTicking = false
                }

                override fun onTick(millisUntilFinished: Long) {
                    currentTick(millisUntilFinished)
                }
            }
            isTicking = true
            timer?.start()
        }
    }

}
