/*
 * Marker class with no fields, so its type alone carries the signal.
 */
package cn.sysanex.shop.api.event

class UpdateNoticeEvent
