package com.lanravio.lib.base

/**
 * Holds shared paging and list-animation constants as compile-time values.
 */
object BaseConfigs {
    const val PAGE_SIZE = 10 //一页10个
    const val PRE_LOAD_NUM = 4 //离底部还有4项加载更多
    const val FIRST_PAGE_SIZE = 5 //首页只显示5项
    const val PRE_DONT_ANIM_NUM = 2 //第3次不执行动画
}
