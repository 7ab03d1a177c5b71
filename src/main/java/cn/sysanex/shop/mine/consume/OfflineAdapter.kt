/*
 * Binds offline order records to item_offline rows, and each row's ViewOfflineItem fills itself
 * from the record through updateUi. Once actions are set, every bind also passes the row the
 * handler returned by clickGoodsAction. LoadMoreModule gives the adapter the load-more support
 * that paged lists use.
 */
package cn.sysanex.shop.mine.consume

import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.order.OfflineOrderInfo
import cn.sysanex.shop.mine.consume.views.ViewOfflineItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OfflineAdapter(items: MutableList<OfflineOrderInfo>) :
    BaseQuickAdapter<OfflineOrderInfo, BaseViewHolder>(R.layout.item_offline, items),
    LoadMoreModule {
    /**
     * This stays null until setActions is called, and rows bound before that get no click handler.
     */
    private var actions: IOfflineConsumeActions? = null

    fun setActions(actions: IOfflineConsumeActions) {
        this.actions = actions
    }
    override fun convert(helper: BaseViewHolder, item: OfflineOrderInfo) {
        with(helper.getView<ViewOfflineItem>(R.id.view_offline_item)) {
            updateUi(item)
            actions?.apply {
                setClickItemAction(clickGoodsAction())
            }
        }
    }
}
