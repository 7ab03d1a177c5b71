/*
 * Cart list view contract: it extends the generic list-data view and adds a cart-specific
 * presenter setter and a per-row refresh.
 */
package cn.sysanex.shop.cart

import cn.sysanex.shop.api.bean.goods.CartInfo
import cn.sysanex.shop.views.IListDataContact

interface ICartView : IListDataContact.IListDataView<CartInfo> {
    fun setPresenter(presenter: ICartPresenter)

    /**
     * The inherited generic setter is a no-op, so implementers need only wire the ICartPresenter
     * overload.
     */
    override fun setPresenter(presenter: IListDataContact.IListDataPresenter<CartInfo>) {

    }

    /**
     * 更新界面
     */
    fun updateAdapter(position: Int, isDeletedCart: Boolean = false)
}
