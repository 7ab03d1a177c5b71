/*
 * Supplies labels and click handlers for two buttons, in first/second order.
 */
package com.lanravio.lib.views

interface ITwoButtonPresenter {

    fun firstText():String

    fun secondText():String

    fun onFirstClick()

    fun onSecondClick()
}
