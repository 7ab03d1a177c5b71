/*
 * Puts trimmed text on the system clipboard and can register a listener that is told when the clip
 * changes.
 */
package com.lanravio.lib.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtils {
    fun copy2Clipboard(context: Context, content: String, listener: ClipboardManager.OnPrimaryClipChangedListener? = null) {
        val cmb: ClipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is the package name, and the trim drops leading and trailing characters
        // at or below space, so "  ab " is stored as "ab".
        cmb.setPrimaryClip(ClipData.newPlainText(context.packageName, content.trim { it <= ' ' }))
        if (listener != null) {
            // Removed first, so repeated copies with one listener keep it registered once.
            cmb.removePrimaryClipChangedListener(listener)
            cmb.addPrimaryClipChangedListener(listener)
        }
    }
}
