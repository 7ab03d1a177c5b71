/*
 * Keeps a process-wide stack of activities, reached through the lazily created singleton instance.
 * Each entry is a WeakReference, so the stack does not keep an activity alive, and an entry whose
 * activity was collected stays in place and gives null from pop and peek. push skips activities
 * already present, and clear can finish every live one before emptying.
 */
package com.lanravio.lib.base

import android.app.Activity
import java.lang.ref.WeakReference
import java.util.Stack

class ActStackHelper private constructor() {

    companion object {
        val instance: ActStackHelper by lazy { ActStackHelper() }
    }

    private val stack = Stack<WeakReference<Activity>>()

    fun isEmpty(): Boolean {
        return stack.empty()
    }

    fun createNewStack(act: Activity) {
        stack.clear()
        push(act)
    }

    /**
     * The stack must not be empty here, because java.util.Stack.pop throws EmptyStackException
     * when it is.
     */
    fun pop(): Activity? {
        return stack.pop()?.get()
    }

    fun peek(): Activity? {
        return if (stack.isEmpty()) {
            null
        } else {
            stack.peek().get()
        }
    }

    fun push(act: Activity) {
        if (!isPushed(act)) {
            stack.push(WeakReference(act))
        }
    }

    /**
     * Compares each live referent with act using equals, so cleared references never match.
     */
    fun isPushed(act: Activity): Boolean {
        stack.forEach { ref ->
            val activity = ref.get()
            if (act == activity) {
                return true
            }
        }

        return false
    }

    fun clear(isFinish: Boolean = true) {
        if (isFinish) {
            stack.forEach { ac -> ac.get()?.finish() }
        }

        stack.clear()
    }
}
