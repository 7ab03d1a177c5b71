/*
 * Renders strings as QR codes with ZXing: two functions write a black-and-white JPEG to a file,
 * one of them optionally with a logo stamped in the middle, one returns a bitmap in memory, and
 * one shows a copy of a bitmap in an ImageView. Each encoder turns the ZXing BitMatrix into a
 * row-major int pixel array indexed y * width + x, then loads it into a Bitmap with setPixels. The
 * file writers report failure by returning false rather than throwing, while createQRCode passes
 * WriterException to its caller. addLogo is reached only through createQRImageWithLogo.
 */
package com.lanravio.lib.wrappers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.widget.ImageView

import com.lanravio.lib.base.DensityUtil
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import java.io.FileOutputStream
import java.io.IOException
import java.util.Hashtable

object QRCodeUtils {

    private val BLACK = Color.BLACK
    private val WHITE = Color.WHITE
    /**
     * Packed pixel value that only createQRCode uses for dark modules; the file writers use BLACK.
     */
    private val RED = -0x45fae7

    /**
     * 用字符串生成二维码图片
     *
     * @param content   字符串
     * @param heightPix 图片高度
     */
    fun createQRImage(content: String?, widthPix: Int, heightPix: Int, filePath: String): Boolean {
        // Null or empty content returns false before any encoding is done or any file is opened.
        if (content == null || "" == content) {
            return false
        }
        try {
            //配置参数
            val hashMap = HashMap<EncodeHintType, Any>()
            // UTF-8 lets non-ASCII text encode, and ErrorCorrectionLevel.H is the highest level
            // ZXing offers.
            hashMap.put(EncodeHintType.CHARACTER_SET, "utf-8")
            hashMap[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H

            //生成二维矩阵,编码时根据参数类型可以编码为一维码或二维码，此处指定两个参数的二维码写法
            val bitMatrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hashMap)

            //要写入所有数据的颜色数组
            val pixels = IntArray(widthPix * heightPix)

            // Reads only the requested widthPix by heightPix area; for example, with widthPix 300
            // the module at (5, 2) lands at index 2 * 300 + 5 = 605.
            for (y in 0 until heightPix) {
                for (x in 0 until widthPix) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthPix + x] = BLACK
                    } else {
                        pixels[y * widthPix + x] = WHITE
                    }
                }
            }

            // RGB_565 has no alpha channel, which the JPEG output does not keep anyway.
            val bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.RGB_565)
            // With a stride of widthPix, setPixels copies the array one row at a time. The return
            // below is true only when compress reports success, and use closes the stream. A path
            // that cannot be opened throws FileNotFoundException, which is an IOException, so the
            // function returns false.
            bitmap?.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix)
            // Quality 100 is the JPEG maximum.
            return bitmap != null && FileOutputStream(filePath).use { bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        } catch (e: WriterException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Reached only after a WriterException or an IOException has been caught.
        return false
    }


    /**
     * 用字符串生成二维码图片
     *
     * @param content   字符串
     * @param heightPix 图片高度
     */
    fun createQRImageWithLogo(content: String?, widthPix: Int, heightPix: Int, logoBm: Bitmap?, filePath: String): Boolean {
        if (content == null || "" == content) {
            return false
        }
        try {
            //配置参数
            val hashMap = HashMap<EncodeHintType, Any>()
            hashMap.put(EncodeHintType.CHARACTER_SET, "utf-8")
            hashMap[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
            //生成二维矩阵,编码时根据参数类型可以编码为一维码或二维码，此处指定两个参数的二维码写法
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hashMap)

            //要写入所有数据的颜色数组
            val pixels = IntArray(widthPix * heightPix)

            for (y in 0 until heightPix) {
                for (x in 0 until widthPix) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = BLACK
                    } else {
                        pixels[y * widthPix + x] = WHITE
                    }
                }
            }
            //指定绘制二维码的bitmap的argb模式
            var qrBitmap: Bitmap? = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888)
            // ARGB_8888 keeps the logo drawn on top in full colour. A null bitmap raises
            // NullPointerException, which neither catch block handles, so it reaches the caller.
            if (qrBitmap != null) {
                qrBitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix)
            } else {
                throw NullPointerException()
            }
            // Without a logo the plain code is saved. addLogo returns null for a zero-sized code
            // or a drawing failure, and the null check in the return below then yields false.
            if (logoBm != null) {
                qrBitmap = addLogo(qrBitmap, logoBm)
            }
            // qrBitmap!! is needed because a var captured in a lambda loses its smart cast.
            return qrBitmap != null && FileOutputStream(filePath).use { qrBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        } catch (e: WriterException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Draws src into a new ARGB_8888 bitmap of the same size and overlays logo, scaled to one
     * fifth of the src width and centred. A null or zero-sized src gives null. A null or
     * zero-sized logo gives src itself, not a copy. Any exception while drawing also gives null.
     */
    private fun addLogo(src: Bitmap?, logo: Bitmap?): Bitmap? {
        if (src == null) {
            return null
        }

        if (logo == null) {
            return src
        }

        //获取图片的宽高
        val srcWidth = src.width
        val srcHeight = src.height
        val logoWidth = logo.width
        val logoHeight = logo.height

        if (srcWidth == 0 || srcHeight == 0) {
            return null
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return src
        }

        //logo大小为二维码整体大小的1/5
        val scaleFactor = srcWidth * 1.0f / 5f / logoWidth
        var bitmap: Bitmap? = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888)
        try {
            if (bitmap != null) {
                val canvas = Canvas(bitmap)
                canvas.drawBitmap(src, 0f, 0f, null)
                // Scaling about the centre, with the logo placed so that its own centre sits at
                // (srcWidth / 2, srcHeight / 2), keeps the logo centred after scaling.
                canvas.scale(scaleFactor, scaleFactor, (srcWidth / 2).toFloat(), (srcHeight / 2).toFloat())
                canvas.drawBitmap(logo, ((srcWidth - logoWidth) / 2).toFloat(), ((srcHeight - logoHeight) / 2).toFloat(), null)

                canvas.save()
                canvas.restore()
            } else {
                throw NullPointerException()
            }
        } catch (e: Exception) {
            bitmap = null
            e.stackTrace
        }

        return bitmap
    }

    /**
     * Encodes content into a square ARGB_4444 bitmap, with dark modules set to RED and light ones
     * to WHITE. No error-correction hint is passed, so ZXing's default level applies. The bitmap
     * is sized from the matrix rather than from the request, so it always matches whatever size
     * ZXing returns.
     */
    @Throws(WriterException::class)
    fun createQRCode(content: String, widthAndHeight: Int): Bitmap {
        val hashtable = Hashtable<EncodeHintType, Any>()
        // 设置字符编码类型
        hashtable[EncodeHintType.CHARACTER_SET] = "utf-8"

        val matrix = MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, widthAndHeight,
                widthAndHeight, hashtable)

        val width = matrix.width
        val height = matrix.height

        //二维矩阵转为一维像素数组,也就是一直横着排了
        val pixels = IntArray(width * height)

        for (y in 0 until height) {
            for (x in 0 until width) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = RED
                } else {
                    pixels[y * width + x] = WHITE
                }
            }
        }

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    /**
     * Copies photo at the same size into a new ARGB_8888 bitmap, using dithering and filtering,
     * and shows that copy. photo is recycled here, so the caller must not draw or reuse it
     * afterwards.
     */
    fun showQRCode(imageView: ImageView, photo: Bitmap) {
        val width = photo.getWidth()
        val height = photo.getHeight()
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint()
        paint.setDither(true)
        paint.setFilterBitmap(true)
        canvas.drawBitmap(photo, Rect(0, 0, photo.getWidth(), photo.getHeight()), Rect(0, 0, width, height), paint)

        val paint_title = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DEV_KERN_TEXT_FLAG)
        paint_title.setTextSize(DensityUtil.sp2px(25f).toFloat())
        paint_title.setTypeface(Typeface.DEFAULT)
        paint_title.setColor(Color.parseColor("#30baff"))

        canvas.save()
        canvas.restore()

        photo.recycle()

        imageView.setImageBitmap(result)
    }
}
