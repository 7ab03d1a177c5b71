/*
 * Pairs a search presenter, which reacts to input changes, supplies the hint and handles item
 * clicks, with a view that shows the hint and the result list.
 */
package com.lanravio.lib.views

import com.lanravio.lib.base.interfaces.IPresenter
import com.lanravio.lib.base.interfaces.IView

interface ISearchContract {

    interface SearchPresenter<T>: IPresenter {
        fun onInputTextChange(text:String)
        fun searchHint():String
        fun clickItem(item:T)
    }

    interface SearchView<T>: IView<SearchPresenter<T>> {
        fun setSearchHint(hint:String)
        /**
         * 更新具体的数据
         */
        fun updateData(items:List<T>)
    }

}
