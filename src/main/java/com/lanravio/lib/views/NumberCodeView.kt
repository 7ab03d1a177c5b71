/*
 * A six-digit code entry widget. A 12-key grid feeds digits into a stack, and each key press
 * updates a digit count and redraws six display boxes. The count sets whether the confirm button
 * is enabled and how opaque it is, through an observable delegate. Tapping confirm passes the
 * first six digits as a string to the result callback, while resend and close just call their own
 * callbacks. Every callback defaults to a no-op, so it can be set at any time after construction.
 */
package com.lanravio.lib.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanravio.lib.base.clickWithTrigger
import kotlinx.android.synthetic.main.view_input_group_code.view.*
import java.util.Stack
import kotlin.properties.Delegates

class NumberCodeView : RelativeLayout, AdapterView.OnItemClickListener {
    constructor(context: Context) : super(context) {
        // The layout must be inflated before initView runs, because initView reads the inflated
        // child views.
        RelativeLayout.inflate(context, R.layout.view_input_group_code, this)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        RelativeLayout.inflate(context, R.layout.view_input_group_code, this)
        initView()

        val ta = context.obtainStyledAttributes(attrs, R.styleable.NumberCodeView)
        isPassword = ta.getBoolean(R.styleable.NumberCodeView_isPassword, false)
        ta.recycle()
    }

    /**
     * The constructors with attributes read the isPassword attribute; the plain one leaves it
     * false until setIsPassword is called.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        RelativeLayout.inflate(context, R.layout.view_input_group_code, this)
        initView()

        val ta = context.obtainStyledAttributes(attrs, R.styleable.NumberCodeView)
        isPassword = ta.getBoolean(R.styleable.NumberCodeView_isPassword, false)
        ta.recycle()
    }

    companion object {
        /**
         * A grid position maps to one character here. Positions 0–8 are the digits 1–9, 9 is
         * clear, 10 is zero and 11 is delete, which matches the index constants below.
         */
        private const val NUMBERS = "123456789C0#"
        private const val NUMBER_BUTTON_CLEAR = 9
        private const val NUMBER_BUTTON_ZERO = 10
        private const val NUMBER_BUTTON_DELETE = 11
        private const val NUMBER_COUNT = 6
        private const val PASSWORD_NUMBER_SYMBOL = "●"
    }

    /**
     * Holds the entered digits in order, with the bottom of the stack in the first box. Stack is
     * list-backed, so refreshNumberViews and completeInput can index it by position.
     */
    private var numberStack = Stack<Int>()
    private var numberViewList: MutableList<TextView> = mutableListOf()
    // The confirm button is only enabled once a full code has been entered
    private var numberSize: Int by Delegates.observable(0) { _, _, newValue ->
        val isComplete = newValue >= NUMBER_COUNT
        btn_sure_verify.isEnabled = isComplete
        btn_sure_verify.alpha = if (isComplete) {
            1f
        } else {
            0.2f
        }
    }
    private var resultCodeAction: ((String) -> Unit) = {
    }
    private var resendCodeAction: (() -> Unit) = {
    }
    private var closeAction: (() -> Unit) = {
    }
    private var isPassword = false

    fun getVerifyText(): TextView {
        return tv_resend_verify
    }

    fun setResultCodeAction(action: (String) -> Unit) {
        resultCodeAction = action
    }

    fun setResendCodeAction(action: () -> Unit) {
        resendCodeAction = action
    }

    fun setCloseAction(action: () -> Unit) {
        closeAction = action
    }

    private fun initView() {
        numbers_gridView.adapter = NumbersAdapter()
        numbers_gridView.onItemClickListener = this

        numberViewList.add(number_1_textView)
        numberViewList.add(number_2_textView)
        numberViewList.add(number_3_textView)
        numberViewList.add(number_4_textView)
        numberViewList.add(number_5_textView)
        numberViewList.add(number_6_textView)

        btn_sure_verify.clickWithTrigger {
            completeInput()
        }
        tv_resend_verify.clickWithTrigger {
            resendCodeAction.invoke()
        }

        imv_close.clickWithTrigger {
            closeAction.invoke()
        }
    }

    fun setIsPassword(password: Boolean) {
        isPassword = password
    }

    /**
     * A key position becomes a digit by adding one for positions 0–8, so position 4 pushes 5.
     * Pushes are not capped at six: extra digits are not shown, and completeInput uses only the
     * first six.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View, positionValue: Int, l: Long) {
        when (positionValue) {
            // Clear returns early because restoreViews already updates numberSize and the boxes.
            NUMBER_BUTTON_CLEAR -> {
                restoreViews()
                return
            }
            NUMBER_BUTTON_DELETE -> {
                // Delete on an empty stack returns without touching numberSize or the boxes.
                if (numberStack.empty()) {
                    return
                }
                numberStack.pop()
            }
            NUMBER_BUTTON_ZERO -> numberStack.push(0)
            else -> numberStack.push(positionValue + 1)
        }
        // Assigning numberSize fires the observable, which updates the confirm button's state.
        numberSize = numberStack.size
        refreshNumberViews()
    }

    private fun completeInput() {
        // Fewer than six digits means nothing is reported, even if this is reached.
        if (numberStack.size < NUMBER_COUNT) {
            return
        }
        val sb = StringBuilder()
        // Only the first six digits are joined, so a stack of 1,2,3,4,5,6 gives "123456".
        numberStack.subList(0, NUMBER_COUNT).forEach {
            sb.append(it)
        }
        resultCodeAction.invoke(sb.toString())
    }

    private fun restoreViews() {
        numberStack.clear()
        numberSize = numberStack.size
        refreshNumberViews()
    }

    /**
     * Box i shows stack entry i, or the mask symbol when isPassword is set. It is blanked when the
     * stack has i or fewer entries, so three digits fill boxes 0–2 and clear boxes 3–5.
     */
    private fun refreshNumberViews() {
        numberViewList.indices.forEach {
            if (it < numberStack.size) {
                if (isPassword) {
                    numberViewList[it].text = PASSWORD_NUMBER_SYMBOL
                } else {
                    numberViewList[it].text = numberStack[it].toString()
                }
            } else {
                numberViewList[it].text = ""
            }
        }
    }

    /**
     * Turns masking off, swaps in a new empty stack, and then clears the boxes. Both this
     * assignment and the one in restoreViews set numberSize to 0, so the confirm button ends up
     * disabled and dimmed.
     */
    fun reset() {
        isPassword = false
        numberStack = Stack()
        numberSize = 0
        restoreViews()
    }

    /**
     * Supplies the twelve keys of the grid, and each cell's look is chosen from its character.
     */
    private inner class NumbersAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return NUMBERS.length
        }

        override fun getItem(position: Int): String {
            return NUMBERS[position].toString()
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ItemHolder
            val itemView: View
            // A recycled cell brings its holder on the view tag, so the child lookups run only
            // when a cell is first inflated.
            if (convertView == null) {
                holder = ItemHolder()
                itemView = LayoutInflater.from(context).inflate(R.layout.item_view_input_group_code, null)
                holder.mRootView = itemView.findViewById<RelativeLayout>(R.id.number_root_view)
                holder.mNumberTextView = itemView.findViewById<TextView>(R.id.number_textView)
                holder.mDeleteImageView = itemView.findViewById<ImageView>(R.id.number_delete_imageView)
                itemView.tag = holder
            } else {
                itemView = convertView
                holder = convertView.tag as ItemHolder
            }
            val number = getItem(position)

            // Every branch sets the visibility of both child views and the background, because a
            // recycled cell may last have shown a different kind of key.
            when (number) {
                "C" -> {
                    holder.mDeleteImageView!!.visibility = View.GONE
                    holder.mNumberTextView!!.visibility = View.VISIBLE
                    holder.mNumberTextView!!.text = number
                    holder.mRootView!!.setBackgroundColor(resources.getColor(R.color.gray))
                }
                "#" -> {
                    holder.mRootView!!.setBackgroundColor(resources.getColor(R.color.gray))
                    holder.mNumberTextView!!.visibility = View.GONE
                    holder.mDeleteImageView!!.visibility = View.VISIBLE
                }
                else -> {
                    holder.mRootView!!.setBackgroundResource(R.drawable.list_selector)
                    holder.mDeleteImageView!!.visibility = View.GONE
                    holder.mNumberTextView!!.visibility = View.VISIBLE
                    holder.mNumberTextView!!.text = number
                }
            }
            return itemView
        }

    }

    /**
     * Caches the child views of one grid cell, and is stored on that cell's tag.
     */
    private class ItemHolder {
        var mRootView: RelativeLayout? = null
        var mNumberTextView: TextView? = null
        var mDeleteImageView: ImageView? = null
    }
}
