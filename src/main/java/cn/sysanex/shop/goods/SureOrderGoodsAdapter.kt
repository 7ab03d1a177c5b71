/*
 * Binds each CartInfo to one order-confirmation row. The row holds a shop header and that cart's
 * products, converted to OnlineProduct.
 */
package cn.sysanex.shop.goods

import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.goods.CartInfo
import cn.sysanex.shop.api.bean.goods.toOnlineProduct
import cn.sysanex.shop.api.bean.order.OnlineProduct
import cn.sysanex.shop.mine.consume.views.ViewEnterShop
import cn.sysanex.shop.mine.consume.views.ViewOnGoods
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SureOrderGoodsAdapter(items: MutableList<CartInfo>) :
  BaseQuickAdapter<CartInfo, BaseViewHolder>(R.layout.item_sure_order_goods, items) {

  override fun convert(helper: BaseViewHolder, item: CartInfo) {
    // A null companyName is shown as an empty string.
    helper.getView<ViewEnterShop>(R.id.view_sure_shop).updateUi(item.companyName ?: "", false)
    val gList = ArrayList<OnlineProduct>()
    // If products is null, the list stays empty and ViewOnGoods receives no goods. Each product is
    // tagged with its cart's supplier_id.
    item.products?.forEachIndexed { _, product ->
      gList.add(product.toOnlineProduct(item.supplier_id))
    }
    helper.getView<ViewOnGoods>(R.id.view_sure_goods).updateUi(gList)
  }

}
