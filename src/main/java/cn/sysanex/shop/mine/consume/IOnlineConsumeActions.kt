/*
 * Supplies the click handlers for online order rows, one for the goods and one for the shop.
 */
package cn.sysanex.shop.mine.consume

import cn.sysanex.shop.api.bean.goods.ShopInfo
import cn.sysanex.shop.api.bean.order.OnlineOrderInfo

interface IOnlineConsumeActions{

    fun clickGoodsAction(): (OnlineOrderInfo) -> Unit
    fun clickShopAction(): (ShopInfo) -> Unit
}
