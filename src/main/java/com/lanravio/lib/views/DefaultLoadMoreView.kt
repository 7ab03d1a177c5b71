/*
 * Supplies the load-more footer for a BaseRecyclerViewAdapterHelper list from a custom layout.
 * getRootView inflates that layout into the parent, and each state getter returns one child view
 * of the holder for the base class to show or hide.
 */
package com.lanravio.lib.views

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DefaultLoadMoreView :BaseLoadMoreView(){
    override fun getRootView(parent: ViewGroup): View {
       return parent.getItemView(R.layout.view_default_load_more)
    }

    /**
     * The load-complete and load-end states both return the same end view.
     */
    override fun getLoadComplete(holder: BaseViewHolder): View {
       return holder.getView(R.id.load_more_load_end_view)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_end_view)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_fail_view)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_loading_view)
    }
}
