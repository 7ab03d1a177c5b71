/*
 * Binds online orders into item_online rows, and each row's ViewOnlineItem draws one order. The
 * adapter takes part in load-more through LoadMoreModule. Click handling is optional: setActions
 * stores an IOnlineConsumeActions, and convert hands its goods and shop handlers to each row as it
 * is bound.
 */
package cn.sysanex.shop.mine.consume

import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.order.OnlineOrderInfo
import cn.sysanex.shop.mine.consume.views.ViewOnlineItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OnlineAdapter(items: MutableList<OnlineOrderInfo>) :
    BaseQuickAdapter<OnlineOrderInfo, BaseViewHolder>(
        R.layout.item_online, items
    ), LoadMoreModule {

    private var actions: IOnlineConsumeActions? = null

    fun setActions(actions: IOnlineConsumeActions) {
        this.actions = actions
    }

    /**
     * actions is read only at bind time, so rows bound before setActions is called get no click
     * handlers until they are bound again.
     */
    override fun convert(helper: BaseViewHolder, item: OnlineOrderInfo) {
        val view = helper.getView<ViewOnlineItem>(R.id.view_online)
        view.updateUi(item)
        actions?.let {
            view.setClickGoodsAction(it.clickGoodsAction())
            view.setClickShopAction(it.clickShopAction())
        }
    }
}
