/*
 * Contract for a view that receives its presenter.
 */
package com.lanravio.lib.base.interfaces

interface IView<P> {

    fun setPresenter(presenter: P)
}
