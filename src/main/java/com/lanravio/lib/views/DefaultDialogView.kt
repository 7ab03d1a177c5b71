/*
 * Shows a dialog body as a ConstraintLayout that inflates its own layout and fills it from a
 * DialogWrapper.Builder. The host gets the view through getView and then calls updateByBuilder.
 * That call copies the title, content and button texts into the views. It also wires click
 * handlers that run the builder's actions and may dismiss the dialog by the builder's uuid, then
 * reshapes the button row for the dialog type.
 */
package com.lanravio.lib.views

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.views.dialog.IContentView

class DefaultDialogView : ConstraintLayout, IContentView {
    constructor(context: Context) : this(context, null)
    /**
     * Both constructors end here, so the layout is always inflated into this view itself; the
     * findViewById lookups in updateByBuilder rely on it.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : super(
        context,
        attributeSet
    ) {
        inflate(context, R.layout.view_default_dialog, this)
    }


    override fun getView(): View {
        return this
    }

    /**
     * Each call overwrites the texts and replaces both click listeners.
     */
    override fun updateByBuilder(builder: DialogWrapper.Builder) {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        val tvContent = findViewById<TextView>(R.id.tv_content)
        val btnCancel = findViewById<Button>(R.id.btn_cancel)
        val btnSure = findViewById<Button>(R.id.btn_sure)
        tvTitle.text = builder.title
        tvContent.text = builder.content
        btnCancel.text=builder.cancelText
        btnSure.text=builder.sureText


        // The builder's action runs first; the dialog is dismissed afterwards only when
        // isClickedCancel is set, found through DialogWrapper's shared instance by this builder's
        // uuid.
        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            builder.cancelAction.invoke()
            if(builder.isClickedCancel){
                DialogWrapper.instance.dismiss(builder.uuid())
            }
        }

        // The confirm button follows the same rule and is also gated by isClickedCancel.
        findViewById<Button>(R.id.btn_sure).setOnClickListener {
            builder.sureAction.invoke()
            if(builder.isClickedCancel){
                DialogWrapper.instance.dismiss(builder.uuid())
            }
        }

        // The guideline splits the button row between the two buttons, so moving it hands the
        // whole width to whichever button stays.
        when(builder.type){
            DialogWrapper.DialogType.TYPE_CANCEL->{
                btnSure.visibility= View.GONE
                val guideLine = findViewById<Guideline>(R.id.guide_line)
                // At 1f the guideline sits at the far edge, letting the cancel button span the
                // full row once confirm is gone.
                guideLine.setGuidelinePercent(1f)
            }
            DialogWrapper.DialogType.TYPE_SURE->{
                btnCancel.visibility= View.GONE
                val guideLine = findViewById<Guideline>(R.id.guide_line)
                guideLine.setGuidelinePercent(0f)
                btnSure.setBackgroundResource(R.drawable.btn_red_gradient_sure)
                // View.foreground is only available on all views from API 23 (M), so older devices
                // keep just the gradient background.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    btnSure.foreground =RWrapper.getDrawable(R.drawable.ripple_sure)
                }
            }
            // Any other type leaves both buttons visible.
            DialogWrapper.DialogType.TYPE_NONE->{
                // With no buttons, the whole bottom container is hidden.
                val viewBottom = findViewById<ConstraintLayout>(R.id.view_button)
                viewBottom.visibility= View.GONE
            }
        }
    }
}
