/*
 * Result callback for share-URL generation; the contravariant T accepts broader-typed callbacks.
 */
package com.lanravio.linkme

interface ILinkedCallback<in T> {

    fun onSuccess(url: T)

    fun onFail(status: Int, message: String)
}
