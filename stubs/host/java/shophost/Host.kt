package shophost

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import cn.sysanex.shop.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import shopstub.ShopServer
import java.io.File
import java.net.URI
import java.time.Duration

/**
 * Stand-in for the phone around the app (Robolectric is its host here): keeps the task's activity
 * stack, starts what the app starts, hands results back, answers permission requests as a user
 * tapping Allow, and lets time pass. Used by the start command and by the tests.
 */
class Host {

    private val stack = mutableListOf<ActivityController<out Activity>>()
    private val stopped = HashSet<ActivityController<out Activity>>()
    private val requestCodes = HashMap<ActivityController<out Activity>, Int>()
    private var lastPermissionRequest: Any? = null

    val top: Activity? get() = stack.lastOrNull()?.get()

    /** What the app asked other apps to do (maps, installer, settings ...), oldest first. */
    val outside = mutableListOf<Intent>()

    /** The task's activities, bottom first. */
    val screens: List<Activity> get() = stack.map { it.get() }

    /** The shop's stand-in server on the port of the app's base URL setting. */
    fun startServer(): ShopServer {
        val port = URI(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).port
        return ShopServer(port).also { it.start() }
    }

    /** Opens the launcher activity the manifest names, as the home screen would. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        return open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    fun open(intent: Intent, requestCode: Int = -1): Activity {
        stack.lastOrNull()?.let { stop(it) }
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val controller = Robolectric.buildActivity(cls, intent).setup()
        stack += controller
        requestCodes[controller] = requestCode
        pump()
        return controller.get()
    }

    /** Lets the app run for [ms] of its time, serving starts, finishes and permission requests. */
    fun run(ms: Long = 0) {
        var left = ms
        do {
            pump()
            val step = minOf(left, 20L)
            if (step > 0) Thread.sleep(1)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            left -= step
        } while (left > 0)
        pump()
    }

    /** Runs until [done] holds, failing after [timeoutMs] of waiting. */
    fun runUntil(timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out; top is ${top?.javaClass?.simpleName}" }
            run(20)
        }
    }

    private fun pump() {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (!grantPermissions() && !startNext() && !finishDone()) return
        }
    }

    private fun stop(controller: ActivityController<out Activity>) {
        if (stopped.add(controller)) controller.pause().stop()
    }

    private fun grantPermissions(): Boolean {
        val activity = top ?: return false
        val request = shadowOf(activity).lastRequestedPermission ?: return false
        if (request === lastPermissionRequest) return false
        lastPermissionRequest = request
        // Every request is granted as if Allow were tapped; Android shows a prompt that the user
        // can deny.
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        val granted = IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted)
        return true
    }

    private fun startNext(): Boolean {
        val app = RuntimeEnvironment.getApplication()
        val started = shadowOf(app).nextStartedActivity ?: return false
        val forResult = top?.let { shadowOf(it) }?.takeIf { it.peekNextStartedActivityForResult()?.intent === started }
        val requestCode = forResult?.nextStartedActivityForResult?.requestCode ?: -1
        val component = started.component
        if (component == null || component.packageName != app.packageName) {
            // Intents for other apps are only recorded, never started; Android would open the
            // other app or throw ActivityNotFoundException when none matches.
            outside += started
            return true
        }
        val newTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Only NEW_TASK together with CLEAR_TASK clears the stack; other flags and launch modes
        // that Android honors are ignored here.
        if (started.flags and newTask == newTask) close()
        open(started, requestCode)
        return true
    }

    private fun finishDone(): Boolean {
        val finished = stack.filter { it.get().isFinishing }
        if (finished.isEmpty()) return false
        val topFinished = stack.last().get().isFinishing
        finished.forEach { controller ->
            val index = stack.indexOf(controller)
            val below = stack.getOrNull(index - 1)?.get()
            val requestCode = requestCodes.remove(controller) ?: -1
            val activity = controller.get()
            if (below != null && requestCode >= 0) {
                shadowOf(below).receiveResult(activity.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
            }
            stack.removeAt(index)
            stop(controller)
            controller.destroy()
        }
        val newTop = stack.lastOrNull()
        if (topFinished && newTop != null && stopped.remove(newTop)) newTop.restart().resume()
        return true
    }

    /** Ends every activity, as the process going away would. */
    fun close() {
        stack.reversed().forEach { stop(it); it.destroy() }
        stack.clear()
    }

    /** Draws the top screen into a PNG. */
    fun screenshot(file: File): File {
        val view = top!!.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
