/*
 * Checks the app upgrade path on the main screen: one version check per day against the server,
 * the upgrade dialog, a DownloadManager download, and the hand-over of the APK to the system
 * installer. The server is told the latest version and whether the upgrade is forced. Intents the
 * app sends to other apps are read from host.outside. Without the install permission the app first
 * opens the unknown-sources settings, and only after that sends the install intent.
 */
package cn.sysanex.shop.home

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.Button
import cn.sysanex.shop.R
import cn.sysanex.shop.ShopTest
import com.lanravio.lib.base.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** J18: the daily version check, the upgrade dialog, the download and the install hand-over. */
class AppUpdateTest : ShopTest() {

    /**
     * Counts the requests for the latest version in the server log.
     */
    private fun versionChecks() = server.log.count { it.startsWith("GET /android/version/latest") }

    private fun startMain(): MainActivity {
        saveLogin()
        host.launch()
        host.runUntil { host.top is MainActivity }
        return host.top as MainActivity
    }

    private val downloads get() = app.getSystemService(DownloadManager::class.java)

    /** The id of the download the upgrade queued. */
    private fun downloadId() = downloads.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)) }

    private fun upgradeDialog() = ShadowDialog.getLatestDialog().also {
        host.runUntil { it?.isShowing == true && it.findViewById<View>(R.id.tv_content) != null }
    }

    /**
     * With a newer version that is not forced, the first start checks once and shows the dialog,
     * which cancel closes. The main screen is then closed and started again, and after 3000 ms no
     * second check may have been sent.
     */
    @Test
    fun mainChecksOnceADayAndOffersANewerVersion() {
        server.setLatestVersion(10009, 0)
        startMain()
        host.runUntil { versionChecks() == 1 && ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        tap(dialog.findViewById<Button>(R.id.btn_cancel))
        assertFalse(dialog.isShowing)
        host.close()
        startMain()
        host.run(3000)
        assertEquals(1, versionChecks())
    }

    @Test
    fun aForcedUpgradeDownloadsAndHandsTheApkToTheInstaller() {
        server.setLatestVersion(10009, 1)
        val main = startMain()
        host.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        // A forced upgrade hides cancel. Starting the download keeps the dialog open and shows a
        // download hint.
        assertEquals(View.GONE, dialog.findViewById<Button>(R.id.btn_cancel).visibility)
        tap(dialog.findViewById<Button>(R.id.btn_sure))
        assertTrue(dialog.isShowing)
        assertEquals(str(R.string.about_download_hint), toast())

        val id = downloadId()
        val request = shadowOf(downloads).getRequest(id)
        val queued = shadowOf(request)
        // The APK is fetched from a server path under /files/ named shop-…apk and is stored as
        // shop.apk in the Download directory.
        assertTrue(queued.uri.toString(), queued.uri.toString().contains("/files/shop-") && queued.uri.toString().endsWith(".apk"))
        assertTrue(queued.destination.toString(), queued.destination.toString().endsWith("/Download/shop.apk"))

        // A completion broadcast carrying the queued id drives the next step. Without install
        // permission, the app first opens the unknown-sources settings screen.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        host.run()
        val settings = host.outside.last()
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)

        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // Granting the permission and returning RESULT_OK from settings makes the app send a view
        // intent with the APK MIME type and a FileProvider content URI.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null)
        host.run()
        val install = host.outside.last()
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content://cn.sysanex.shop.fileprovider/download/shop.apk", install.dataString)
    }

    @Test
    fun anUpgradeCanStartAgainOnceTheInstallerOpened() {
        server.setLatestVersion(10009, 1)
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        startMain()
        host.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val sure = ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_sure)
        tap(sure)
        val id = downloadId()
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        host.run()
        assertEquals(Intent.ACTION_VIEW, host.outside.last().action)
        tap(sure)
        assertEquals(str(R.string.about_download_hint), toast())
    }

    @Test
    fun anApkPathIsHandedToTheInstallerThroughTheFileProvider() {
        // installAPK turns a file in the external Download files directory into the FileProvider
        // content URI seen above.
        AppUtils.installAPK(app, File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "shop.apk").path)
        host.run()
        assertEquals("content://cn.sysanex.shop.fileprovider/download/shop.apk", host.outside.last().dataString)
    }
}
