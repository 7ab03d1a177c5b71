/*
 * Supplies the click handler that OfflineAdapter attaches to each offline order row.
 */
package cn.sysanex.shop.mine.consume

import cn.sysanex.shop.api.bean.order.OfflineOrderInfo

interface IOfflineConsumeActions {

    fun clickGoodsAction(): (OfflineOrderInfo) -> Unit
}
