/*
 * A dialog body that inflates a list layout holding a vertical RecyclerView with dividers, then
 * takes its adapter, height cap and cancel behaviour from a DialogWrapper.Builder. The caller gets
 * the view from getView and must call updateByBuilder to apply the builder. Cancel runs the
 * builder's action, then dismisses the dialog matched by the builder's uuid.
 */
package com.lanravio.lib.views.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanravio.lib.views.DialogWrapper
import com.lanravio.lib.views.R
import com.lanravio.lib.views.utils.addRecyclerDivideLine
import kotlinx.android.synthetic.main.view_list_dialog.view.*

class DefaultListContentView : ConstraintLayout, IContentView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    // The init block runs after every constructor, so rv_bottom and the other views exist before
    // updateByBuilder uses them.
    init {
        inflate(context, R.layout.view_list_dialog, this)
        rv_bottom.layoutManager = LinearLayoutManager(context)
        rv_bottom.addRecyclerDivideLine()
    }

    override fun getView(): View {
        return this
    }

    override fun updateByBuilder(builder: DialogWrapper.Builder) {

        if (builder.adapter != null) {
            rv_bottom.adapter = builder.adapter
        }

        // Values of 50 or less are ignored and the layout keeps its own height, so 40 gives no cap
        // and 600 gives a cap of 600.
        if (builder.bottomDialogMaxHeight > 50) {
            view_list_container.setMaxHeight(builder.bottomDialogMaxHeight)
        }

        // The cancel action runs before the dismiss call.
        tv_bottom_cancel.setOnClickListener {
            builder.cancelAction.invoke()
            DialogWrapper.instance.dismiss(builder.uuid())
        }
    }
}
