/*
 * Declares a single start entry point for presenters.
 */
package com.lanravio.lib.base.interfaces

interface IPresenter {

	fun start()
}
