/*
 * Holds paging counters total, current and limit, each defaulting to 0.
 */
package cn.sysanex.shop.api

data class Page(val total: Int = 0, val current: Int = 0, val limit: Int = 0)
