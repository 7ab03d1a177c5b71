/*
 * Shows a label next to a value whose widget depends on a mode: a single-line editor, plain text,
 * a tappable picker, a multi-line editor with a counter, or multi-line text. Init reads the mode,
 * label, value, hint, length limit and flags from XML attributes and renders them through
 * updateValue. updateType later hides every value widget through reset before rendering again.
 * getValue reads back from whichever widget the current mode uses.
 */
package com.lanravio.lib.views

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanravio.lib.base.clickWithTrigger
import com.lanravio.lib.base.wrapper.RWrapper

class LabelEditView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val showBottomLine: Boolean
    private val isMust: Boolean
    private var type = MODE_EDIT
    /**
     * Attribute value fixed at construction; updateType re-renders this, not the text last passed
     * to updateValue.
     */
    private val value: String
    private val hint: String
    /**
     * Zero when the attribute is absent, which skips setMaxLength; the area counter still prints
     * it, as in 3/0.
     */
    private val maxLength: Int
    /**
     * Only MODE_EDIT, MODE_PICKER and MODE_EDIT_AREA count as editable; together with isMust this
     * decides whether the flag shows a star.
     */
    private var isEditable = false

    val editView get() = findViewById<XEditText>(R.id.et_value)

    init {
        inflate(context, R.layout.view_label_edit, this)

        val array = context.obtainStyledAttributes(attrs, R.styleable.LabelEditView, defStyleAttr, 0)
        showBottomLine = array.getBoolean(R.styleable.LabelEditView_show_bottom_line, true)
        isMust = array.getBoolean(R.styleable.LabelEditView_isMust, true)
        type = array.getInteger(R.styleable.LabelEditView_type, MODE_EDIT)
        val labelText = findViewById<TextView>(R.id.tv_label)
        labelText.text = array.getString(R.styleable.LabelEditView_label)
        value = array.getString(R.styleable.LabelEditView_value).orEmpty()
        hint = array.getString(R.styleable.LabelEditView_hint).orEmpty()
        maxLength = array.getInteger(R.styleable.LabelEditView_maxLength, 0)
        array.recycle()
        isEditable = when (type) {
            MODE_EDIT, MODE_PICKER, MODE_EDIT_AREA -> true
            else -> false
        }
        val flag = findViewById<TextView>(R.id.tv_edit_flag)
        flag.text = if (isMust && isEditable) "*" else " "
        val line = findViewById<View>(R.id.view_line)
        line.visibility = if (showBottomLine) View.VISIBLE else View.GONE
        // There is no reset here, so widgets of other modes keep the visibility the layout gives
        // them; only the current mode's widget is explicitly shown.
        updateValue(value)
        addListener()
    }

    /**
     * Only the multi-line editor gets a listener, and it rewrites the counter after each edit: 12
     * characters with maxLength 200 read 12/200.
     */
    private fun addListener() {
        val area = findViewById<XEditText>(R.id.et_area)
        area.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val tvCount = findViewById<TextView>(R.id.tv_area_count)
                tvCount.text = "${s.length}/$maxLength"
            }
        })
    }

    /**
     * Changes mode after construction. reset must run first because updateValue only shows its own
     * widget, so the old mode's widget would otherwise stay visible too.
     */
    fun updateType(type: Int) {
        this.type = type
        isEditable = when (this.type) {
            MODE_EDIT, MODE_PICKER, MODE_EDIT_AREA -> true
            else -> false
        }
        val flag = findViewById<TextView>(R.id.tv_edit_flag)
        flag.text = if (isMust && isEditable) "*" else " "
        reset()
        updateValue(value)
    }

    private fun reset() {
        val et = findViewById<XEditText>(R.id.et_value)
        et.visibility = View.GONE
        val tv = findViewById<TextView>(R.id.tv_value)
        tv.visibility = View.GONE
        val picker = findViewById<TextView>(R.id.picker_value)
        picker.visibility = View.GONE
        val area = findViewById<TextView>(R.id.tv_area)
        area.visibility = View.GONE
        val areaView = findViewById<ConstraintLayout>(R.id.view_edit_area)
        areaView.visibility = View.GONE
        findViewById<View>(R.id.view_line).visibility = if (showBottomLine) View.VISIBLE else View.GONE
    }

    /**
     * Null is treated as empty. isEmptyGone only acts in MODE_TEXT and MODE_TEXT_AREA, where empty
     * text hides the whole view and non-empty text shows it again; an unknown type renders
     * nothing.
     */
    fun updateValue(value: String?, isEmptyGone: Boolean= false) {
        val text = value ?: ""
        when (type) {
            MODE_EDIT -> {
                val et = findViewById<XEditText>(R.id.et_value)
                et.visibility = View.VISIBLE
                val etValue = findViewById<XEditText>(R.id.et_value)
                etValue.setText(text)
                val etHint = findViewById<XEditText>(R.id.et_value)
                etHint.hint = hint
                if (maxLength > 0) findViewById<XEditText>(R.id.et_value).setMaxLength(maxLength)
            }
            MODE_TEXT -> {
                val tv = findViewById<TextView>(R.id.tv_value)
                tv.visibility = View.VISIBLE
                val tvValue = findViewById<TextView>(R.id.tv_value)
                tvValue.text = text
                if (isEmptyGone) {
                    visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
                }
            }
            MODE_PICKER -> {
                val picker = findViewById<TextView>(R.id.picker_value)
                picker.visibility = View.VISIBLE
                val pickerValue = findViewById<TextView>(R.id.picker_value)
                // Empty text shows the hint as a placeholder and draws it gray, as it does a value
                // equal to the hint; other values are drawn black.
                pickerValue.text = if (text.isEmpty()) hint else text
                val pickerText = findViewById<TextView>(R.id.picker_value)
                pickerText.setTextColor(
                    if (hint == text || text.isEmpty()) RWrapper.getColor(R.color.text_hint_gray) else RWrapper.getColor(
                        R.color.black
                    )
                )
            }
            MODE_EDIT_AREA -> {
                val area = findViewById<ConstraintLayout>(R.id.view_edit_area)
                area.visibility = View.VISIBLE

                // The area modes hide the single-line widget and the bottom line whatever
                // showBottomLine says; reset restores the line on the next mode change.
                val et = findViewById<XEditText>(R.id.et_value)
                et.visibility = View.GONE

                val line = findViewById<View>(R.id.view_line)
                line.visibility = View.GONE

                val etArea = findViewById<XEditText>(R.id.et_area)
                etArea.hint = hint
                findViewById<XEditText>(R.id.et_area).setTextEx(text)
                if (maxLength > 0) findViewById<XEditText>(R.id.et_area).setMaxLength(maxLength)
                val tvCount = findViewById<TextView>(R.id.tv_area_count)
                // Set directly so the counter matches the new text at once, independent of the
                // change listener.
                tvCount.text = "${text.length}/$maxLength"
            }
            MODE_TEXT_AREA -> {
                val area = findViewById<TextView>(R.id.tv_area)
                area.visibility = View.VISIBLE

                val tv = findViewById<TextView>(R.id.tv_value)
                tv.visibility = View.GONE

                val line = findViewById<View>(R.id.view_line)
                line.visibility = View.GONE

                val tvArea = findViewById<TextView>(R.id.tv_area)
                tvArea.text = text


                if (isEmptyGone) {
                    visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
                }
            }
        }
    }

    /**
     * The picker text is only visible in MODE_PICKER, but the handler can be attached in any mode.
     */
    fun addPickerClickAction(action: () -> Unit) {
        val backTextView = findViewById<TextView>(R.id.picker_value)
        backTextView.clickWithTrigger { action() }
    }

    /**
     * Unknown type codes return an empty string.
     */
    fun getValue(): String {
        return when (type) {
            MODE_EDIT -> {
                ("${findViewById<XEditText>(R.id.et_value).text}")
            }
            MODE_TEXT -> findViewById<TextView>(R.id.tv_value).text.toString()
            MODE_PICKER -> {
                val text = findViewById<TextView>(R.id.picker_value).text.toString()
                // A shown hint means nothing was chosen, so it maps to an empty string; a real
                // value equal to the hint also reads back empty.
                if (text == hint) "" else text
            }
            MODE_EDIT_AREA -> findViewById<XEditText>(R.id.et_area).getTextEx()
            MODE_TEXT_AREA -> findViewById<TextView>(R.id.tv_area).text.toString()
            else -> ""
        }
    }

    companion object {
        const val MODE_EDIT = 0 // 可编辑
        const val MODE_TEXT = 1 // 纯文本
        const val MODE_PICKER = 2 // 选择
        const val MODE_EDIT_AREA = 3 // 可编辑多布局
        const val MODE_TEXT_AREA = 4 // 纯文本多布局
    }

}
