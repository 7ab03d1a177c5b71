/*
 * Keeps one shared, ordered list of interceptor operations that callers register, read back and
 * clear.
 */
package com.lanravio.lib.network.interceptor

import kotlin.LazyThreadSafetyMode

class InterceptorManager {
    companion object {
        val instance: InterceptorManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            InterceptorManager()
        }
    }

    /**
     * Operations stay in the order they were added, and duplicates are kept.
     */
    private val mutableOperates = mutableListOf<IInterceptorOperate>()

    fun addOperate(operate: IInterceptorOperate) {
        mutableOperates.add(operate)
    }

    /**
     * Returns the live backing list, not a copy, so later adds and clear show through.
     */
    fun getInterceptorOperates(): List<IInterceptorOperate> = mutableOperates

    fun clear() {
        mutableOperates.clear()
    }
}
