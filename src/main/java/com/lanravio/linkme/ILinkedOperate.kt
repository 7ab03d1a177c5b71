/*
 * Keyed handler stored through LinkedWrapper.addLinkedOperate and fetched with getOperate.
 */
package com.lanravio.linkme

interface ILinkedOperate {

    fun operate(isNewUser: Boolean, value: String)
}
