/*
 * Maps short language codes to locales, applies a chosen locale to a context's resources, and
 * tests either the current locale or a string's characters for Chinese, Korean or English.
 * typeLocale turns a code into a locale through LANGUAGE_TYPE_MAP and falls back to the current
 * locale, and its result can be passed to updateLanguage. The isEnglish, isKorean and isChina
 * checks read the configuration locale that updateLanguage sets.
 */
package com.lanravio.lib.utils

import android.app.Activity
import android.content.Context
import android.util.Log

import java.util.Locale
import java.util.regex.Pattern

object I18nUtils {
    const val LANGUAGE_ZH = "zh"
    const val LANGUAGE_EN = "en"
    const val LANGUAGE_KO = "ko"

    val LANGUAGE_TYPE_MAP = mapOf(
        LANGUAGE_ZH to Locale.CHINA,
        LANGUAGE_EN to Locale.ENGLISH,
        LANGUAGE_KO to Locale.KOREAN
    )

    /**
     * 根据type获取当前语言Locale
     *
     * @param type 当前语言对应的类型
     * @param context Context对象
     */
    fun typeLocale(context: Context, type: String): Locale {
        // An unknown code such as "fr" is not in the map, so the context's current locale is
        // returned instead.
        return (LANGUAGE_TYPE_MAP[type] ?: currentLanguage(context))
    }

    /**
     * 更新语言
     *
     * @param context    上下文
     * @param locale     要切换的语言
     */
    fun updateLanguage(context: Context, locale: Locale) {
        // Defaults to recreating the activity, so the screen is rebuilt with the new
        // configuration.
        updateLanguage(context, true, locale)
    }

    /**
     * 更新语言
     *
     * @param context              上下文
     * @param isRecreateActivity   是否要重走生命周期
     * @param locale               要切换的语言
     */
    fun updateLanguage(context: Context?, isRecreateActivity: Boolean, locale: Locale) {
        if (context == null) {
            return
        }
        val resources = context.resources
        val dm = resources.displayMetrics
        val config = resources.configuration
        // This compares references, so an equal but separate Locale object still causes an update.
        if (config.locale !== locale) {
            config.locale = locale
            Log.e("utils", String.format("update locale --> %s_%s", locale.language, locale.country))
            resources.updateConfiguration(config, dm)
            // Only an Activity that is not finishing is recreated; any other context just gets its
            // resources updated.
            if (isRecreateActivity && context is Activity) {
                if (!context.isFinishing) {
                    context.recreate()
                }
            }
        }
    }

    /**
     * 获取当前语言配置
     */
    fun currentLanguage(context: Context): Locale {
        val resources = context.resources
        val config = resources.configuration
        return config.locale
    }

    /**
     * @param context 上下文
     * @return 是否是英文
     */
    fun isEnglish(context: Context): Boolean {
        // Only the language part is compared, so en_US and en_GB both count as English.
        return Locale.ENGLISH.language == currentLanguage(context).language
    }

    /**
     * @param context 上下文
     * @return 是否是韩语
     */
    fun isKorean(context: Context): Boolean {
        return Locale.KOREAN.language == currentLanguage(context).language
    }

    /**
     * @param context 上下文
     * @return 是否是中文
     */
    fun isChina(context: Context): Boolean {
        // Locale.CHINA has the language zh, so any Chinese locale, zh_TW included, returns true.
        return Locale.CHINA.language == currentLanguage(context).language
    }

    /**
     * 验证字符串是否包含中文
     * @param str 输入验证字符串
     */
    fun isContainChinese(str: String): Boolean {
        // Matches a single character in U+4E00 to U+9FA5, the main CJK ideograph range, and find
        // succeeds on the first match anywhere in the string.
        val pattern = Pattern.compile("[\u4e00-\u9fa5]")
        val m = pattern.matcher(str)
        if (m.find()) {
            return true
        }
        return false
    }

    /**
     * 验证字符串是否包含韩文
     * @param str 输入验证字符串
     */
    fun isContainKorean(str: String): Boolean {
        // Covers Hangul compatibility jamo from U+3130 to U+318F and precomposed syllables from
        // U+AC00 to U+D7A3.
        val pattern = Pattern.compile("[\u3130-\u318F\uAC00-\uD7A3]")
        val m = pattern.matcher(str)
        if (m.find()) {
            return true
        }
        return false
    }

    /**
     * 验证字符串是否包含英文字母
     * @param str 输入验证字符串
     */
    fun isContainEnglish(str: String): Boolean {
        // True if any ASCII letter occurs: "中a" returns true.
        val pattern = Pattern.compile("[a-zA-Z]")
        val m = pattern.matcher(str)
        if (m.find()) {
            return true
        }
        return false
    }
}
