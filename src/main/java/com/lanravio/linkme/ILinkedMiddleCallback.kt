/*
 * Listener for the new-user flag and parameters relayed by LinkedWrapper.onLoadMiddleParams.
 */
package com.lanravio.linkme

interface ILinkedMiddleCallback {

    fun onLoadMiddleParams(isNewUser: Boolean, params: HashMap<String, String>?)
}
