/*
 * Checks that a class is a plain interface before it is used as an API declaration.
 */
package com.lanravio.lib.network.utils

object RetrofitUtils {
    /**
     * Throws IllegalArgumentException for a class, or for an interface that extends any other
     * interface.
     */
    @Throws(Throwable::class)
    fun <T> validateServiceInterface(service: Class<T>) {
        if (!service.isInterface) {
            throw IllegalArgumentException("API declarations must be interfaces.")
        }
        // Prevent API interfaces from extending other interfaces.
        if (service.interfaces.isNotEmpty()) {
            throw IllegalArgumentException("API interfaces must not extend other interfaces.")
        }
    }
}
