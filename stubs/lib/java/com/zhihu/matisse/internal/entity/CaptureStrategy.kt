// Stand-in for the Matisse image picker (com.zhihu.matisse), written for this app (cn.sysanex.shop);
// it is not the real library and only offers what the app calls.
package com.zhihu.matisse.internal.entity

/**
 * Where the picker's camera item saves photos. [isPublic] true: under the shared Pictures
 * directory (Environment.getExternalStoragePublicDirectory(DIRECTORY_PICTURES)); false: under the
 * app's own external Pictures directory (Context.getExternalFilesDir(DIRECTORY_PICTURES)). In both
 * cases in the sub-directory [directory] (the root itself when null). [authority] is the
 * FileProvider authority used to hand the file to the camera app; the provider's paths must cover
 * that directory.
 */
class CaptureStrategy @JvmOverloads constructor(
    val isPublic: Boolean,
    val authority: String,
    val directory: String? = null
)
