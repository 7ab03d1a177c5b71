/*
 * Declares an empty PushService class with no members or behavior.
 */
package cn.sysanex.shop.push

class PushService
