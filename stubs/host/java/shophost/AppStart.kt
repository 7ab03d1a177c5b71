package shophost

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): the stand-in server, then the app from its launcher activity
 * under Robolectric, until it settles; prints the screen reached and saves target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [PageLoadingWebView::class], qualifiers = "w360dp-h740dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        val host = Host()
        val server = host.startServer()
        try {
            host.launch()
            host.run(3000)
            val png = host.screenshot(File("target/start.png"))
            println("Screen reached: ${host.top!!.javaClass.name} (picture: ${png.path})")
        } finally {
            server.stop()
        }
    }
}
