// Stand-in for the Matisse image picker (com.zhihu.matisse), written for this app (cn.sysanex.shop);
// it is not the real library and only offers what the app calls.
package com.zhihu.matisse

import android.app.Activity
import android.content.Intent

/** Entry point: Matisse.from(activity).choose(...)....forResult(code). */
class Matisse private constructor(internal val activity: Activity) {

    /** Starts a pick limited to [mimeTypes]; [mediaTypeExclusive] is stored only. */
    fun choose(mimeTypes: Set<MimeType>, mediaTypeExclusive: Boolean): SelectionCreator =
        SelectionCreator(this, mimeTypes, mediaTypeExclusive)

    companion object {
        /** Intent extra (ArrayList<String>) holding the chosen images' file paths. */
        const val EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path"

        @JvmStatic
        fun from(activity: Activity): Matisse = Matisse(activity)

        /** The chosen file paths from the picker's result Intent, or null when there are none. */
        @JvmStatic
        fun obtainPathResult(data: Intent?): List<String>? =
            data?.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH)
    }
}
