package cn.sysanex.shop.api.bean.goods

// 审核状态为 2 表示已审核
fun ShopInfo.isAudited(): Boolean = authStatus == 2
