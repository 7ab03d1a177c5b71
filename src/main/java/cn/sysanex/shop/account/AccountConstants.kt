/*
 * Holds limits and string keys shared by the account screens, plus the source-type values 0 and 1
 * for the forgot-password and change-password flows.
 */
package cn.sysanex.shop.account

/**
 * Description :  用户模块相关常量
 *
 */
object AccountConstants {

    //最小密码长度
    const val MIN_PWD_LENGTH = 6
    //默认验证码长度
    const val DEFAULT_CODE_LENGTH = 6

    const val KEY_SOURCE_TYPE = "KeySourceType"
    //=====忘记密码 - 修改密码使用的 key =====
    const val KEY_CACHE_PHONE = "KeyCachePhone"
    const val KEY_LAST_VERIFY_TIME = "KeyLastVerifyTime"
    const val KEY_VERIFY_CODE = "KeyVerifyCode"
    const val KEY_CACHE_PWD = "KeyCachePwd"
    //=====忘记密码 - 修改密码使用的 key=====

    const val TYPE_SOURCE_FORGET = 0
    const val TYPE_SOURCE_MODIFY = 1

    const val KEY_AGREED_PRIVACY = "KeyAgreedPrivacy"
    /**
     * AccountWrapper saves the login name and password under these keys, and logout blanks only
     * the password.
     */
    const val KEY_LOGIN_NAME = "KeyLoginName"
    const val KEY_LOGIN_PWD = "KeyLoginPwd"
}
