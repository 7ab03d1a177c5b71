/*
 * Lays out a pair of buttons and hands their labels and clicks to an ITwoButtonPresenter given
 * through setPresenter. Until setPresenter runs, the buttons have no presenter text and no click
 * handlers. The update and show methods change text and visibility directly, without the
 * presenter.
 */
package com.lanravio.lib.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import com.lanravio.lib.base.clickWithTrigger
import kotlinx.android.synthetic.main.view_bottom_two_button.view.*

class TwoButtonView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private lateinit var presenter: ITwoButtonPresenter

    init {
        inflate(context, R.layout.view_bottom_two_button, this)
    }

    // Labels are read from the presenter only once here, and later label changes go through
    // updateFirstText/updateSecondText. The click lambdas read the presenter field, so calling
    // this again routes clicks to the newest presenter.
    fun setPresenter(twoPresenter: ITwoButtonPresenter) {
        presenter = twoPresenter
        btn_first.text = presenter.firstText()
        btn_second.text = presenter.secondText()

        btn_first.clickWithTrigger { presenter.onFirstClick() }
        btn_second.clickWithTrigger { presenter.onSecondClick() }
    }

    fun updateFirstText(text: String){
        btn_first.text = text
    }

    fun updateSecondText(text: String){
        btn_second.text = text
    }

    // GONE rather than INVISIBLE, so the hidden button takes no space in the LinearLayout.
    fun justShowFirst(){
        btn_first.visibility = View.VISIBLE
        btn_second.visibility = View.GONE
    }

    fun justShowSecond(){
        btn_first.visibility = View.GONE
        btn_second.visibility = View.VISIBLE
    }


    fun getFirstButton() : Button = btn_first
    fun getSecondButton() : Button = btn_second
}
