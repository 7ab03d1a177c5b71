/*
 * Provides String extensions and shared DecimalFormat constants for formatting amounts, regex
 * checks on numbers, phones and mail, phone masking, and extracting the host and query parameters
 * from URLs. The matches-based checks compile their regex on every call and require the whole
 * string to match.
 */
package com.lanravio.lib.utils.extension

import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.UUID
import java.util.regex.Pattern

/**
 * At least one integer digit and at most two fraction digits, with trailing zeros dropped: 2.50
 * formats as "2.5" and 3 as "3".
 */
val REBATE_FORMAT = DecimalFormat("########0.##")
val DISCOUNT_FORMAT = DecimalFormat("########0.#")
/**
 * Always two fraction digits, so 2.5 formats as "2.50".
 */
val AMOUNT_DOUBLE_ZERO_FORMAT = DecimalFormat("########0.00")
val AMOUNT_FORMAT = DecimalFormat("########0.##")

val REGEX_CN_PHONE = "^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9])|166|198|199|(147))\\d{8}$"
val REGEX_EMAIL = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$"

/**
 * The receiver is not used; the text comes only from dec and df.
 */
fun String.format(dec: BigDecimal, df: DecimalFormat = AMOUNT_FORMAT): String = df.format(dec)

/**
 * Allows no leading zeros except a lone 0 before the point: "0.5" and "10" pass, while "01" and
 * ".5" fail.
 */
fun String.isDecimal() = Pattern.compile("([1-9]+[0-9]*|0)(\\.[\\d]+)?").matcher(this).matches()

fun String.isValidDouble() = Pattern.compile("^[0-9]+(\\.?[0-9]+)|([0-9]+)$").matcher(this).matches()

fun String.isPureNum() = Pattern.compile("^\\d+$").matcher(this).matches()

fun String.isMobileNum() = Pattern.compile(REGEX_CN_PHONE).matcher(this).matches()

// Masks the 5th to 8th characters counted from the end with '*'
fun String.formatPhoneNumber(): String {
    val chars = toCharArray()
    val result = CharArray(chars.size)
    var fromEnd = 0
    for (index in chars.indices.reversed()) {
        if (4 <= fromEnd && 7 >= fromEnd) {
            result[index] = '*'
        } else {
            result[index] = chars[index]
        }
        fromEnd++
    }
    return String(result)
}

fun String.isEmail() = Pattern.compile(REGEX_EMAIL).matcher(this).matches()

fun String.genUUID() = UUID.randomUUID().toString().replace("-".toRegex(), "")

fun String.getHost(): String? {
    if (isEmpty()) return null
    val domainPattern = "(http:|https:)//?([^/]*)"
    var domain: String? = null
    val p = Pattern.compile(domainPattern)
    val m = p.matcher(this)
    if (m.find()) {
        if (m.groupCount() > 0) {
            domain = m.group(2)
        }
    }
    return domain
}

fun String.isUrl(): Boolean {
    if (this.isEmpty()) {
        return false
    }
    return this.startsWith("http://") || this.startsWith("https://")
}

fun String.getUrlValueByName(name: String): String {
    // Without a '?', indexOf returns -1, so the whole string is read as the query.
    val query = this.substring(this.indexOf("?")+1)
    val params = query.split("\\&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    var value = ""
    for (param  in params) {
        // Matches the whole name before '=': in "ab=1&b=2" the name "b" yields "2".
        if (param.startsWith("$name=")) {
            value = param.substring(name.length + 1)
        }
    }
    return value
}
