// Stand-in for the LinkedME Android SDK (com.microquation.linkedme.android), written for this app
// (cn.sysanex.shop); it is not the real library and only offers what the app calls.
package com.microquation.linkedme.android.callback

import com.microquation.linkedme.android.log.LMErrorCode

/** Receives the result of a short link request. */
interface LMLinkCreateListener {
    /**
     * [s] is the created link ("" on failure); [lmErrorCode] is null on success and describes the
     * failure otherwise.
     */
    fun onLinkCreate(s: String, lmErrorCode: LMErrorCode?)
}
