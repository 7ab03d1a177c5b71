/*
 * Covers three input helpers: the number code view's keypad, the shared loading dialog across two
 * activities, and the max-length input filter.
 */
package com.lanravio.lib.views

import android.text.SpannedString
import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InputViewsTest {

    private fun screen() = Robolectric.buildActivity(AppCompatActivity::class.java).setup()

    @Test
    fun aCodeViewFromALayoutMasksItsDigitsAndDeletesAnExtraOne() {
        val activity = screen().get()
        val view = NumberCodeView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.isPassword, "true").build())
        val keys = view.findViewById<GridView>(R.id.numbers_gridView)
        // Seven presses of the key at position 0 leave the last cell holding a masked digit,
        // because isPassword is true. Two presses of position 11 then empty that cell.
        repeat(7) { keys.performItemClick(View(activity), 0, 0) }
        val last = view.findViewById<TextView>(R.id.number_6_textView)
        assertEquals("●", last.text.toString())
        repeat(2) { keys.performItemClick(View(activity), 11, 11) }
        assertEquals("", last.text.toString())
    }

    @Test
    fun aStoppingScreenLeavesTheNextScreensLoadingOpen() {
        val first = screen()
        val second = screen()
        LoadingWrapper.instance.show(first.get())
        val loading = LoadingWrapper.instance.show(second.get())!!
        // Stopping the first activity leaves the dialog shown for the second; only stopping the
        // activity that showed it closes it.
        first.pause().stop()
        assertTrue(loading.isShowing)
        second.pause().stop()
        assertFalse(loading.isShowing)
    }

    @Test
    fun aReplacementThatFitsTheMaxLengthIsTaken() {
        var over = 0
        val filter = MaxLengthFilter(3) { over++ }
        // Replacing positions 1 to 3 of abc with x gives ax, within 3, so x is kept. Inserting at
        // 3 would make four characters, so the filter returns empty and calls the over-length
        // block once.
        assertEquals("x", filter.filter("x", 0, 1, SpannedString("abc"), 1, 3).toString())
        assertEquals(0, over)
        assertEquals("", filter.filter("x", 0, 1, SpannedString("abc"), 3, 3).toString())
        assertEquals(1, over)
    }
}
