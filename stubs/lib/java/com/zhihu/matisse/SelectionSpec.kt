// Stand-in for the Matisse image picker (com.zhihu.matisse), written for this app (cn.sysanex.shop);
// it is not the real library and only offers what the app calls.
package com.zhihu.matisse

import android.content.pm.ActivityInfo
import com.zhihu.matisse.engine.ImageEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

/**
 * Options of the current pick, set by [SelectionCreator] and read by the picker activity. Kept in
 * a process-wide object because the image engine cannot travel in an Intent.
 */
internal object SelectionSpec {
    var mimeTypes: Set<MimeType> = MimeType.ofImage()
    var mediaTypeExclusive = true
    var showSingleMediaType = false
    var countable = false
    var capture = false
    var captureStrategy: CaptureStrategy? = null
    var maxSelectable = 1
    var gridExpectedSize = 0
    var orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    var thumbnailScale = 0.5f
    var imageEngine: ImageEngine? = null

    // Stored only; the stand-in picker does not use them.
    var originalEnable = false
    var maxOriginalSize = Int.MAX_VALUE
    var autoHideToolbarOnSingleTap = false

    fun reset() {
        mimeTypes = MimeType.ofImage()
        mediaTypeExclusive = true
        showSingleMediaType = false
        countable = false
        capture = false
        captureStrategy = null
        maxSelectable = 1
        gridExpectedSize = 0
        orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        thumbnailScale = 0.5f
        imageEngine = null
        originalEnable = false
        maxOriginalSize = Int.MAX_VALUE
        autoHideToolbarOnSingleTap = false
    }
}
