/*
 * Copies asset files to disk, creates photo and cache folders under external storage, and saves
 * bitmaps as JPEG files. Both copy methods stream data in 1024-byte chunks and pass IOException up
 * to the caller. getPhotoDir and getCacheDir return null when the folder cannot be created.
 * saveBitmap logs any failure and returns null, otherwise the saved file's path.
 */
package com.lanravio.lib.utils

import android.content.ContentValues.TAG
import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.util.Log

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object FileUtils {
    /**
     * copyBigAssetsFile reads the parts named by the inclusive suffixes 101, 102 and 103.
     */
    private const val ASSETS_SUFFIX_BEGIN = 101
    private const val ASSETS_SUFFIX_END = 103//开始读取到assets结束读取的“后缀”
    /**
     * Both paths are built once, from the external storage root, when the object first loads.
     */
    val PHOTO_PATH = Environment.getExternalStorageDirectory()
        .absolutePath + File.separator + "youfu" + File.separator + "photo"
    val PHOTO_CACHE_PATH = Environment.getExternalStorageDirectory()
        .absolutePath + File.separator + "youfu" + File.separator + "cache"

    @Throws(IOException::class)
    fun copyBigAssetsFile(context: Context, assetsName: String, outFilePath: String) {
        // Every part is appended to one output stream, so the file holds name.101, name.102 and
        // name.103 joined in order; a missing part makes open throw.
        val out = FileOutputStream(outFilePath)
        for (i in ASSETS_SUFFIX_BEGIN until ASSETS_SUFFIX_END + 1) {
            val input = context.assets.open("$assetsName.$i")
            var byteCount: Int
            val buff = ByteArray(1024)
            while (true) {
                byteCount = input.read(buff)
                // read returns -1 at the end of the stream, which ends the loop.
                if (byteCount <= 0)
                    break
                out.write(buff, 0, byteCount)
            }
            out.flush()
            input.close()
        }
        out.close()
    }

    @Throws(IOException::class)
    fun copyAssetsFile(context: Context, assetsName: String, outFilePath: String) {
        val input = context.assets.open(assetsName)
        val out = FileOutputStream(outFilePath)

        var byteCount: Int
        val buff = ByteArray(1024)
        while (true) {
            byteCount = input.read(buff)
            if (byteCount <= 0) {
                break
            }
            out.write(buff, 0, byteCount)
        }
        out.flush()
        out.close()
        input.close()

    }

    fun getPhotoDir(): File? {
        val dir = File(PHOTO_PATH)
        // mkdirs may fail, so existence is checked again afterwards, and null tells the caller
        // that no folder is available.
        if (!dir.exists()) {
            dir.mkdirs()
        }
        if (!dir.exists()) {
            return null
        }
        return dir
    }

    fun getCacheDir(): File? {
        val dir = File(PHOTO_CACHE_PATH)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        if (!dir.exists()) {
            return null
        }
        return dir
    }

    fun saveBitmap(bmp: Bitmap, filePath: String): String? {
        val file = File(filePath)
        // An existing file is removed first, so the new JPEG replaces it.
        if (file.exists()) {
            file.delete()
        }

        var stream: FileOutputStream? = null
        try {
            stream = FileOutputStream(file)
            // Quality 100 is the highest JPEG setting, and JPEG keeps no alpha channel.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            stream.flush()
            stream.close()
            // The path is returned only after the write and the close both succeed.
            return file.absolutePath
        } catch (e: FileNotFoundException) {
            Log.e(TAG, "got FileNotFoundException when saveBitmap", e)
        } catch (e: IOException) {
            Log.e(TAG, "got IOException when saveBitmap", e)
        }

        return null
    }
}
