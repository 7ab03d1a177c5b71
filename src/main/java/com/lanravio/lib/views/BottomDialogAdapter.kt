/*
 * Shows each Item's text in a row inflated from item_dialog and forwards a tap on any row to one
 * shared callback. The list is set only by the two-argument constructor; the one-argument form
 * leaves it empty, so getItemCount returns 0 and no rows appear. Taps do nothing until
 * setViewClickAction installs a callback.
 */
package com.lanravio.lib.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class BottomDialogAdapter(private var context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface Item {
        val text: String
    }

    private var list: List<Item> = listOf()

    private var viewClickAction: (Item) -> Unit = {}

    constructor(
        context: Context,
        list: List<Item>
    ) : this(context) {
        this.list = list
    }

    fun setViewClickAction(action: (Item) -> Unit) {
        viewClickAction = action
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.item_dialog, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).tv.let {
            val item = list[position]
            it.text = item.text
            // The listener captures the item at this position, so a recycled holder rebound to
            // another position gets a listener for its new item.
            holder.itemView.setOnClickListener { viewClickAction(item) }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv: TextView = itemView.findViewById(R.id.tv)
    }
}
