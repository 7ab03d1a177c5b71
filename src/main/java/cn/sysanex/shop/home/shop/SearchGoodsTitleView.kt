/*
 * A compound title bar for goods search that inflates a layout with a back image, a search field
 * and a cancel label, and forwards their events to three callbacks the host sets after
 * construction. Back and cancel clicks call the stored back and cancel lambdas. Every edit in the
 * search field ends in afterTextChanged, which passes the whole current text to the search lambda.
 * Until a setter is called, each lambda is an empty no-op, so events arriving earlier are dropped.
 * Callers can also reach the inner EditText and set its hint.
 */
package cn.sysanex.shop.home.shop

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import cn.sysanex.shop.R

import com.lanravio.lib.base.clickWithTrigger
import com.lanravio.lib.views.XEditText

import kotlinx.android.synthetic.main.view_search_goods_title.view.*

class SearchGoodsTitleView: LinearLayout {

    private var searchAction:(keyWord: String)->Unit = {}
    private var cancelAction:()->Unit = {}
    private var backAction:()->Unit = {}

    // The three constructors repeat the same inflate-and-wire steps, so a change to the wiring has
    // to be made in each of them.
    constructor(context: Context):super(context) {
        View.inflate(context, R.layout.view_search_goods_title, this)
        imv_left.clickWithTrigger { backAction() }
        tv_cancel.clickWithTrigger { cancelAction() }
        xet_search.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // This runs on every keystroke and deletion, not on submit, so clearing the field
                // calls the search action with an empty string.
                searchAction(s.toString())
            }

        })
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(context, R.layout.view_search_goods_title, this)
        imv_left.clickWithTrigger { backAction() }
        tv_cancel.clickWithTrigger { cancelAction() }
        xet_search.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                searchAction(s.toString())
            }

        })
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int):super(context,attrs,defStyleAttr) {
        View.inflate(context, R.layout.view_search_goods_title, this)
        imv_left.clickWithTrigger { backAction() }
        tv_cancel.clickWithTrigger { cancelAction() }
        xet_search.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                searchAction(s.toString())
            }

        })
    }

    // Each setter replaces the previous lambda, so only one handler per event is kept.
    fun setSearchAction(action: (keyWord: String)->Unit) {
        searchAction = action
    }

    fun setCancelAction(action: ()->Unit) {
        cancelAction = action
    }

    fun setBackAction(action: ()->Unit) {
        backAction = action
    }

    // Exposes the inner search field so callers can read its text, focus it or attach their own
    // listeners.
    fun editText(): EditText = xet_search

    fun setSearchHint(hint: String) {
        xet_search.hint = hint
    }
}
