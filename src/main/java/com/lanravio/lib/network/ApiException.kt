/*
 * Carries a numeric API error code with a message, shown as-is by netToast.
 */
package com.lanravio.lib.network

class ApiException(val code: Int, override val message: String) : Exception(message)
