/*
 * A dialog body must supply its root view and apply a builder's settings.
 */
package com.lanravio.lib.views.dialog

import android.view.View
import com.lanravio.lib.views.DialogWrapper

interface IContentView {

    fun getView(): View

    fun updateByBuilder(builder: DialogWrapper.Builder)
}
