// Stand-in for the Matisse image picker (com.zhihu.matisse), written for this app (cn.sysanex.shop);
// it is not the real library and only offers what the app calls.
package com.zhihu.matisse

import java.util.EnumSet

/** Media types the picker can list; the picker queries MediaStore for [mimeTypeName]s. */
enum class MimeType(val mimeTypeName: String) {
    /**
     * The library's video types are absent here.
     */
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp");

    companion object {
        /** All image types. */
        @JvmStatic
        fun ofImage(): Set<MimeType> = EnumSet.of(JPEG, PNG, GIF, BMP, WEBP)
    }
}
