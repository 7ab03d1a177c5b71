/*
 * Supplies labels and checked-state callbacks for two radio options.
 */
package com.lanravio.lib.views

interface ITwoRadioPresenter {

    fun firstText():String

    fun secondText():String

    fun onFirstCheck(isChecked:Boolean)

    fun onSecondCheck(isChecked: Boolean)

}
