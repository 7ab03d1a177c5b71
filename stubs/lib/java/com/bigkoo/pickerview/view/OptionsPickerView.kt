// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind), written for this app
// (cn.sysanex.shop); it is not the real library and only offers what the app calls.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.R
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.contrarywind.interfaces.IPickerViewData

/**
 * A bottom dialog with a title row (cancel, title, submit) and up to three linked wheels
 * (NumberPickers with ids R.id.pickerview_options1..3; the buttons are R.id.pickerview_cancel,
 * R.id.pickerview_submit, the title R.id.pickerview_title). Changing the first wheel refills the
 * second with the first's sub-list and the third with the second's; every change calls the change
 * listener. Submit calls the select listener with the three indices and dismisses; cancel dismisses.
 *
 * T is only consumed (by [setPicker]), hence `in T`: the picker built by
 * [OptionsPickerBuilder.build] is an OptionsPickerView<Any?>, usable as an OptionsPickerView<String>.
 */
class OptionsPickerView<in T> internal constructor(private val options: OptionsPickerBuilder) {
    private var items1: List<String> = emptyList()
    private var items2: List<List<String>>? = null
    private var items3: List<List<List<String>>>? = null

    /**
     * NumberPickers take the place of the library's own WheelView, so wheel look and labels
     * differ.
     */
    private val wheel1 = OptionsWheel(options.context)
    private val wheel2 = OptionsWheel(options.context)
    private val wheel3 = OptionsWheel(options.context)
    private val container: LinearLayout

    /** The dialog holding the picker; never null in this stand-in. */
    val dialog: Dialog?

    init {
        val context = options.context
        val root = FrameLayout(context)
        root.setBackgroundColor(options.outSideColor)

        container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        container.isClickable = true

        val titleBar = LinearLayout(context)
        titleBar.orientation = LinearLayout.HORIZONTAL
        titleBar.gravity = Gravity.CENTER_VERTICAL
        titleBar.setBackgroundColor(options.titleBgColor)
        val cancel = titleText(R.id.pickerview_cancel, context.getString(R.string.pickerview_text_cancel), options.cancelColor)
        val title = titleText(R.id.pickerview_title, options.titleText ?: "", options.titleColor)
        title.gravity = Gravity.CENTER
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        val submit = titleText(R.id.pickerview_submit, context.getString(R.string.pickerview_text_submit), options.submitColor)
        titleBar.addView(cancel, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        titleBar.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        titleBar.addView(submit, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        container.addView(titleBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)))

        val wheels = LinearLayout(context)
        wheels.orientation = LinearLayout.HORIZONTAL
        wheels.setBackgroundColor(options.bgColor)
        listOf(wheel1 to R.id.pickerview_options1, wheel2 to R.id.pickerview_options2, wheel3 to R.id.pickerview_options3)
            .forEach { (wheel, id) ->
                wheel.id = id
                if (Build.VERSION.SDK_INT >= 29) {
                    wheel.textSize = sp(options.contentTextSizeSp.toFloat())
                    wheel.setTextColor(options.textColorCenter)
                }
                wheels.addView(wheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
        container.addView(wheels, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        root.addView(
            container,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        )

        wheel1.onPicked = { refill(fromWheel = 1) }
        wheel2.onPicked = { refill(fromWheel = 2) }
        wheel3.onPicked = { notifyChanged() }

        // A Dialog is always made here; the library shows the picker in the activity's decor view
        // unless isDialog(true) is set.
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.BOTTOM)
        }
        this.dialog = dialog

        cancel.setOnClickListener { dialog.dismiss() }
        submit.setOnClickListener { view ->
            options.selectListener.onOptionsSelect(wheel1.value, wheel2.value, wheel3.value, view)
            dialog.dismiss()
        }
    }

    /** The panel (title row and wheels), a child of the dialog's FrameLayout root. */
    fun getDialogContainerLayout(): ViewGroup? = container

    /**
     * Sets linked data: [options2Items] holds a list per item of [options1Items] and
     * [options3Items] a list per item of those. A null level hides its wheel. Items are shown by
     * IPickerViewData.getPickerViewText() or toString(). Selects the builder's initial indices.
     */
    fun setPicker(options1Items: List<T>, options2Items: List<List<T>>?, options3Items: List<List<List<T>>>?) {
        items1 = options1Items.map { text(it) }
        items2 = options2Items?.map { level -> level.map { text(it) } }
        items3 = options3Items?.map { level -> level.map { sub -> sub.map { text(it) } } }
        wheel2.visibility = if (items2 == null) View.GONE else View.VISIBLE
        wheel3.visibility = if (items3 == null) View.GONE else View.VISIBLE
        wheel1.setItems(items1, options.option1)
        wheel2.setItems(level2(), options.option2)
        wheel3.setItems(level3(), options.option3)
    }

    fun show() {
        dialog?.show()
    }

    private fun level2(): List<String> = items2?.getOrNull(wheel1.value) ?: emptyList()

    private fun level3(): List<String> = items3?.getOrNull(wheel1.value)?.getOrNull(wheel2.value) ?: emptyList()

    /** Refills the wheels after [fromWheel] for the new selection, then reports the change. */
    private fun refill(fromWheel: Int) {
        if (fromWheel == 1) wheel2.setItems(level2(), if (options.restoreItem) 0 else wheel2.value)
        wheel3.setItems(level3(), if (options.restoreItem) 0 else wheel3.value)
        notifyChanged()
    }

    private fun notifyChanged() {
        options.changeListener?.onOptionsSelectChanged(wheel1.value, wheel2.value, wheel3.value)
    }

    private fun text(item: Any?): String = if (item is IPickerViewData) item.getPickerViewText() else item.toString()

    private fun titleText(id: Int, text: String, color: Int): TextView {
        val view = TextView(options.context)
        view.id = id
        view.text = text
        view.setTextColor(color)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        view.gravity = Gravity.CENTER_VERTICAL
        view.setPadding(dp(16), 0, dp(16), 0)
        return view
    }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), options.context.resources.displayMetrics).toInt()

    private fun sp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, options.context.resources.displayMetrics)
}
