/*
 * Radio group of two buttons, inflated from view_two_radio. Their labels come from an
 * ITwoRadioPresenter given through setPresenter, and their user-made check changes are reported
 * back to it.
 */
package com.lanravio.lib.views

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup
import kotlinx.android.synthetic.main.view_two_radio.view.*

class TwoRadioView(
    context: Context?,
    attrs: AttributeSet?
) : RadioGroup(context, attrs) {

    private lateinit var presenter: ITwoRadioPresenter

    init {
        inflate(context, R.layout.view_two_radio, this)
    }

    fun setPresenter(twoPresenter: ITwoRadioPresenter) {
        presenter = twoPresenter
        rb_first.text = presenter.firstText()
        rb_second.text = presenter.secondText()

        // only user presses are forwarded, not programmatic check changes
        rb_first.setOnCheckedChangeListener { button, isCheck ->
            if(button?.isPressed == true){
                // isCheck is forwarded unchanged, so both true and false changes can arrive, but
                // only while this button itself reports pressed.
                presenter.onFirstCheck(isCheck)
            }
        }
        rb_second.setOnCheckedChangeListener { button, isCheck ->
            if(button?.isPressed == true){
                presenter.onSecondCheck(isCheck)
            }
        }
    }


}
