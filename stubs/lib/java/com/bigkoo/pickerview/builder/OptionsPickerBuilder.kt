// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind), written for this app
// (cn.sysanex.shop); it is not the real library and only offers what the app calls.
package com.bigkoo.pickerview.builder

import android.content.Context
import android.graphics.Color
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

/** Collects the options of an [OptionsPickerView]; every setter returns the builder. */
class OptionsPickerBuilder(context: Context, listener: OnOptionsSelectListener) {
    internal val context: Context = context
    internal val selectListener: OnOptionsSelectListener = listener
    internal var changeListener: OnOptionsSelectChangeListener? = null
    internal var titleText: String? = null
    internal var contentTextSizeSp = 18
    internal var dividerColor = 0xFFD5D5D5.toInt()
    internal var option1 = 0
    internal var option2 = 0
    internal var option3 = 0
    internal var bgColor = Color.WHITE
    internal var titleBgColor = 0xFFF5F5F5.toInt()
    internal var titleColor = Color.BLACK
    internal var cancelColor = 0xFF057DFF.toInt()
    internal var submitColor = 0xFF057DFF.toInt()
    internal var textColorCenter = 0xFF2A2A2A.toInt()
    internal var restoreItem = false
    internal var centerLabel = true
    internal var outSideColor = 0x60000000

    fun setTitleText(text: String?) = apply { titleText = text }

    /** Wheel text size in sp (applied on API 29+, where NumberPicker allows it). */
    fun setContentTextSize(sizeSp: Int) = apply { contentTextSizeSp = sizeSp }

    /** Stored only: NumberPicker has no public API for its divider colour. */
    fun setDividerColor(color: Int) = apply { dividerColor = color }

    /** Initially selected indices. */
    @JvmOverloads
    fun setSelectOptions(option1: Int, option2: Int = 0, option3: Int = 0) = apply {
        this.option1 = option1
        this.option2 = option2
        this.option3 = option3
    }

    /** Background of the wheels area. */
    fun setBgColor(color: Int) = apply { bgColor = color }

    fun setTitleBgColor(color: Int) = apply { titleBgColor = color }

    fun setTitleColor(color: Int) = apply { titleColor = color }

    fun setCancelColor(color: Int) = apply { cancelColor = color }

    fun setSubmitColor(color: Int) = apply { submitColor = color }

    /** Wheel text colour (applied on API 29+, where NumberPicker allows it). */
    fun setTextColorCenter(color: Int) = apply { textColorCenter = color }

    /** True: changing a wheel resets the wheels after it to their first item; false: keeps their index. */
    fun isRestoreItem(restore: Boolean) = apply { restoreItem = restore }

    /** Stored only: the stand-in shows no labels. */
    fun isCenterLabel(centerLabel: Boolean) = apply { this.centerLabel = centerLabel }

    /** Colour of the dialog's root behind the picker panel. */
    fun setOutSideColor(color: Int) = apply { outSideColor = color }

    fun setOptionsSelectChangeListener(listener: OnOptionsSelectChangeListener) = apply { changeListener = listener }

    /**
     * Builds the picker and its dialog. Not generic: Kotlin cannot infer a type argument for
     * `val picker = builder.build()`, so the view's type parameter is contravariant
     * (`OptionsPickerView<in T>`) and an `OptionsPickerView<Any?>` serves as an
     * `OptionsPickerView<String>` (or of any item type).
     */
    fun build(): OptionsPickerView<Any?> = OptionsPickerView(this)
}
