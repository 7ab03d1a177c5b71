/*
 * Lets Supplier hand a Context to a new instance right after constructing it.
 */
package com.lanravio.lib.base.provider

import android.content.Context

interface ISupplier {
	fun init(context: Context)
}
