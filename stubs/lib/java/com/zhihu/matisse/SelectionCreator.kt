// Stand-in for the Matisse image picker (com.zhihu.matisse), written for this app (cn.sysanex.shop);
// it is not the real library and only offers what the app calls.
package com.zhihu.matisse

import android.content.Intent
import com.zhihu.matisse.engine.ImageEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.ui.MatisseActivity

/** Fluent options of one pick; [forResult] opens the picker. */
class SelectionCreator internal constructor(
    private val matisse: Matisse,
    mimeTypes: Set<MimeType>,
    mediaTypeExclusive: Boolean
) {
    init {
        SelectionSpec.reset()
        SelectionSpec.mimeTypes = mimeTypes
        SelectionSpec.mediaTypeExclusive = mediaTypeExclusive
    }

    /** Stored only (the stand-in lists images only). */
    fun showSingleMediaType(showSingleMediaType: Boolean) = apply { SelectionSpec.showSingleMediaType = showSingleMediaType }

    /** True: selected items show their selection order; false: a check mark. */
    fun countable(countable: Boolean) = apply { SelectionSpec.countable = countable }

    /** True: the grid starts with a camera item (needs [captureStrategy]). */
    fun capture(enable: Boolean) = apply { SelectionSpec.capture = enable }

    fun captureStrategy(captureStrategy: CaptureStrategy) = apply { SelectionSpec.captureStrategy = captureStrategy }

    /** At most this many images can be chosen (at least 1). */
    fun maxSelectable(maxSelectable: Int) = apply {
        require(maxSelectable >= 1) { "maxSelectable must be greater than or equal to one" }
        SelectionSpec.maxSelectable = maxSelectable
    }

    /** Wished cell width in pixels; the grid uses as many columns as fit (3 when 0). */
    fun gridExpectedSize(size: Int) = apply { SelectionSpec.gridExpectedSize = size }

    /** Screen orientation requested by the picker activity (an ActivityInfo constant). */
    fun restrictOrientation(orientation: Int) = apply { SelectionSpec.orientation = orientation }

    /** Thumbnails are loaded at this fraction of the cell size. */
    fun thumbnailScale(scale: Float) = apply {
        require(scale > 0f && scale <= 1f) { "Thumbnail scale must be between (0.0, 1.0]" }
        SelectionSpec.thumbnailScale = scale
    }

    fun imageEngine(imageEngine: ImageEngine) = apply { SelectionSpec.imageEngine = imageEngine }

    /** Stored only. */
    fun originalEnable(enable: Boolean) = apply { SelectionSpec.originalEnable = enable }

    /** Stored only. */
    fun maxOriginalSize(size: Int) = apply { SelectionSpec.maxOriginalSize = size }

    /** Stored only. */
    fun autoHideToolbarOnSingleTap(enable: Boolean) = apply { SelectionSpec.autoHideToolbarOnSingleTap = enable }

    /**
     * Starts [MatisseActivity] for a result with [requestCode]. On RESULT_OK its Intent carries the
     * chosen file paths under [Matisse.EXTRA_RESULT_SELECTION_PATH]; read them with
     * [Matisse.obtainPathResult].
     */
    fun forResult(requestCode: Int) {
        val activity = matisse.activity
        activity.startActivityForResult(Intent(activity, MatisseActivity::class.java), requestCode)
    }
}
