/*
 * Immutable event carrying one order number, so two instances are equal when their orderNo strings
 * match.
 */
package cn.sysanex.shop.api.event

data class PayOrderSuccessEvent(val orderNo: String)
