/*
 * Defines the contract between a paged list screen and its presenter. The presenter loads local
 * and server data and reports the results through the view's loadLocalData, loadSuccess and
 * loadFail. The view gives the presenter its shown items, scrolling and host activity.
 */
package cn.sysanex.shop.views

import android.app.Activity
import android.view.View

import com.lanravio.lib.base.interfaces.IPresenter
import com.lanravio.lib.base.interfaces.IView

/**
 * @Description 获取列表数据的通用presenter
 */
interface IListDataContact {

    /**
     * The view is typed to its own presenter, so a view and presenter pair must share the same
     * item type T.
     */
    interface IListDataView<T> : IView<IListDataPresenter<T>> {
        /**
         * 如果有本地数据就（进来的时候）直接显示本地数据
         */
        fun loadLocalData(list: List<T>)

        /**
         * 显示服务器数据，
         * @param isRefresh是否是刷新
         */
        fun loadSuccess(isRefresh: Boolean, data: List<T>)

        /**
         * 获取列表失败
         * @param message 错误文字描述，没有就不显示
         */
        fun loadFail(isRefresh: Boolean, message: String? = null)

        /**
         * 获取当前页面所有数据
         */
        fun getShowData(): List<T?>

        /**
         * 滚动到头部
         */
        fun scrollTop()

        fun getActivity(): Activity?

    }

    interface IListDataPresenter<T> : IPresenter {

        /**
         * 加载本地数据
         */
        fun loadLocalData()

        /**
         * 加载服务器数据
         */
        fun loadServerData(isRefresh: Boolean)

        /**
         * 本地保存数据使用的id标志，一般用source
         */
        fun source(): Int

        /**
         * 当前页数，需要服务器返回
         */
        fun page(): Int

        /**
         * 获取头部试图，如果有的话
         */
        fun headerView(): View?

        /**
         * item点击事件
         */
        fun clickItem(item: T)
    }

}
