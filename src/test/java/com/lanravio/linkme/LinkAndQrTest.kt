/*
 * Round-trips QR pictures and builds a share link. decode reads a bitmap's pixels into a ZXing
 * luminance source and decodes them, so each generated image is checked by reading back its text.
 * Native graphics mode makes bitmaps hold real pixels for drawing and file encoding. The
 * share-link test captures the callback's string and checks that the base URL, the channel and the
 * extra parameter all appear in it.
 */
package com.lanravio.linkme

import android.graphics.Bitmap
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.lanravio.lib.wrappers.QRCodeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File
import android.graphics.BitmapFactory

/** J19: QR code pictures and share links, library calls with no caller in the app. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LinkAndQrTest {

    private fun decode(bitmap: Bitmap): String {
        // getPixels fills one int per pixel, row by row, with the stride equal to the width.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    @Test
    fun qrPicturesDecodeBackToTheirText() {
        assertEquals("https://shop.example/goods/101", decode(QRCodeUtils.createQRCode("https://shop.example/goods/101", 240)))
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "qr.jpg")
        // createQRImage writes the picture to the file path and returns true; the picture is then
        // decoded back from that file.
        assertTrue(QRCodeUtils.createQRImage("店铺 7", 300, 300, file.path))
        assertEquals("店铺 7", decode(BitmapFactory.decodeFile(file.path)))
    }

    @Test
    fun aShareLinkIsBuiltFromItsArguments() {
        val context = RuntimeEnvironment.getApplication()
        // init runs before generateShareUrl. The assertions read link right after the call
        // returns, so the callback must already have run.
        LinkedWrapper.instance.init(context, false)
        var link = ""
        LinkedWrapper.instance.generateShareUrl(context, "wechat", "https://shop.example/share.html?from=app", "好物推荐",
            mapOf("goods_id" to "101"), object : ILinkedCallback<String> {
                override fun onSuccess(url: String) {
                    link = url
                }

                override fun onFail(status: Int, message: String) {
                    // A failure writes its status and message into link, so the assertion messages
                    // below show them.
                    link = "fail $status $message"
                }
            })
        assertTrue(link, link.startsWith("https://shop.example/share.html?from=app&linkedme="))
        assertTrue(link, link.contains("channel=wechat"))
        assertTrue(link, link.contains("goods_id=101"))
    }
}
