// Stand-in for the LinkedME Android SDK (com.microquation.linkedme.android), written for this app
// (cn.sysanex.shop); it is not the real library and only offers what the app calls.
package com.microquation.linkedme.android.log

/** Error reported to a link listener: a numeric code and a readable message. */
class LMErrorCode(val errorCode: Int, val message: String) {
    override fun toString(): String = "LMErrorCode($errorCode, $message)"

    companion object {
        /** [com.microquation.linkedme.android.LinkedME.getInstance] with a context was never called. */
        const val ERR_NOT_INITIALISED = -101

        /** The app key given at initialisation was null or empty. */
        const val ERR_NO_KEY = -102
    }
}
