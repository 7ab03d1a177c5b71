package cn.sysanex.shop.api.bean.goods

import cn.sysanex.shop.api.bean.order.OnlineProduct

fun CardProduct.toOnlineProduct(supplierId: Long): OnlineProduct =
    OnlineProduct(display_image ?: "", name ?: "", 0L, price ?: "", id, quantity, supplierId)
