/*
 * Checks the supplier registry. A lookup by interface class gives the default title view for an
 * activity, and a class injected under a tag is built with the argument passed at lookup.
 */
package com.lanravio.lib.base.provider

import androidx.appcompat.app.AppCompatActivity
import com.lanravio.lib.base.interfaces.ITitleView
import com.lanravio.lib.views.DefaultTitleView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SupplierTest {

    /**
     * Counted has no no-argument constructor, so getByTag must pass 5 on to it.
     */
    class Counted(val count: Int)

    @Test
    fun suppliersAreMadeWithTheirArguments() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        assertTrue(Supplier.instance.getByClazz<Any>(ITitleView::class.java, activity) is DefaultTitleView)
        Supplier.instance.inject("counted", Counted::class.java)
        assertEquals(5, Supplier.instance.getByTag<Counted>("counted", 5)!!.count)
    }
}
