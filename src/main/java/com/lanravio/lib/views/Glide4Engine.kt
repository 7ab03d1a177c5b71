/*
 * Adapts Glide to Matisse's ImageEngine for the picker's thumbnails.
 */
package com.lanravio.lib.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.zhihu.matisse.engine.ImageEngine

/**
 * Matisse's picker draws its thumbnails through Glide.
 */
class Glide4Engine : ImageEngine {

    override fun loadThumbnail(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, uri: Uri) {
        // Loads the image as a bitmap decoded at resize by resize pixels and centre-cropped to
        // fill that square.
        GlideApp.with(context)
            .asBitmap()
            .load(uri)
            .placeholder(placeholder)
            .override(resize, resize)
            .centerCrop()
            .into(imageView)
    }
}
