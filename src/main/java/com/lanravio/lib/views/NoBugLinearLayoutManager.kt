package com.lanravio.lib.views

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * LinearLayoutManager that survives the inconsistency RecyclerView reports when the data changes
 * during a layout pass.
 */
class NoBugLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // Only IndexOutOfBoundsException is swallowed, which drops that layout pass. Other
        // exceptions still throw.
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
