// Stand-in for the Matisse image picker (com.zhihu.matisse), written for this app (cn.sysanex.shop);
// it is not the real library and only offers what the app calls.
package com.zhihu.matisse.engine

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

/** Loads images for the picker; the app supplies an implementation (e.g. backed by Glide). */
interface ImageEngine {
    /**
     * Loads a square thumbnail of the image at [uri] (a MediaStore content uri) into [imageView],
     * sized [resize] x [resize] pixels, showing [placeholder] until it is ready.
     */
    fun loadThumbnail(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, uri: Uri)
}
