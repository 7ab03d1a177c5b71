// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind), written for this app
// (cn.sysanex.shop); it is not the real library and only offers what the app calls.
package com.bigkoo.pickerview.view

import android.content.Context
import android.widget.NumberPicker

/**
 * One wheel of [OptionsPickerView]: a non-wrapping, non-editable NumberPicker over a list of texts
 * (an empty list shows one blank row at index 0). [onPicked] runs after the user scrolls it and
 * after setValue changes it, but not while [setItems] refills it.
 */
internal class OptionsWheel(context: Context) : NumberPicker(context) {
    var onPicked: (() -> Unit)? = null
    private var refilling = false

    init {
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        wrapSelectorWheel = false
        setOnValueChangedListener { _, _, _ -> if (!refilling) onPicked?.invoke() }
    }

    /**
     * Unlike NumberPicker, whose setValue never calls the value-changed listener, this reports a
     * change.
     */
    override fun setValue(value: Int) {
        val old = getValue()
        super.setValue(value)
        if (!refilling && getValue() != old) onPicked?.invoke()
    }

    fun setItems(texts: List<String>, selection: Int) {
        refilling = true
        displayedValues = null
        minValue = 0
        maxValue = maxOf(0, texts.size - 1)
        displayedValues = if (texts.isEmpty()) arrayOf("") else texts.toTypedArray()
        wrapSelectorWheel = false
        value = selection.coerceIn(0, maxValue)
        refilling = false
    }
}
