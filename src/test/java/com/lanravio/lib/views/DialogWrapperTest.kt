/*
 * Checks the dialog builder: its content text, which buttons each type shows, the button actions,
 * and whether a button press closes the dialog. Each test builds its dialog on an activity created
 * for the test class instance.
 */
package com.lanravio.lib.views

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DialogWrapperTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Returns the latest dialog Robolectric recorded, so tests work on the Dialog itself rather
     * than on the builder.
     */
    private fun show(builder: DialogWrapper.Builder) = builder.show().let { ShadowDialog.getLatestDialog() }

    @Test
    fun showsItsTextAndRunsTheSureActionOnceThenCloses() {
        var sure = 0
        var cancel = 0
        val dialog = show(DialogWrapper.Builder(activity, title = "标题", content = "内容", sureAction = { sure++ }, cancelAction = { cancel++ }))
        assertEquals("内容", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        dialog.findViewById<Button>(R.id.btn_sure).performClick()
        // The main looper is idled after the click so that posted work runs before the counts are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, sure)
        assertEquals(0, cancel)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun typesHideTheOtherButton() {
        val sureOnly = show(DialogWrapper.Builder(activity, type = DialogWrapper.DialogType.TYPE_SURE))
        assertEquals(View.GONE, sureOnly.findViewById<Button>(R.id.btn_cancel).visibility)
        assertEquals(View.VISIBLE, sureOnly.findViewById<Button>(R.id.btn_sure).visibility)
        // Also checks that the sure button's foreground was created from the ripple_sure drawable.
        assertEquals(R.drawable.ripple_sure, shadowOf(sureOnly.findViewById<Button>(R.id.btn_sure).foreground).createdFromResId)
        val cancelOnly = show(DialogWrapper.Builder(activity, type = DialogWrapper.DialogType.TYPE_CANCEL))
        assertEquals(View.GONE, cancelOnly.findViewById<Button>(R.id.btn_sure).visibility)
        assertEquals(View.VISIBLE, cancelOnly.findViewById<Button>(R.id.btn_cancel).visibility)
    }

    @Test
    fun aForcedDialogStaysOpenAfterItsButton() {
        // With isCancelable and isClickedCancel both false, the dialog stays open after its button
        // is clicked; the first test shows that with the defaults a click closes it.
        val builder = DialogWrapper.Builder(activity, type = DialogWrapper.DialogType.TYPE_SURE, isCancelable = false, isClickedCancel = false)
        val dialog = show(builder)
        dialog.findViewById<Button>(R.id.btn_sure).performClick()
        assertTrue(dialog.isShowing)
    }
}
