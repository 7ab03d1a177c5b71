/*
 * Downloads a new APK through the system DownloadManager into the app's external Downloads folder,
 * then opens the package installer when the download finishes. upgradeVersion enqueues the
 * download through downloadApk and sets a busy flag. register attaches a content observer, which
 * passes progress to the listener, and a completion receiver. The receiver stores the finished id
 * and, if installing is allowed, builds a view intent whose URI depends on the SDK level. If
 * permission is missing, openAppSourcePermissionSetting sends the user to settings, and
 * onRequestedPermission retries the install on return.
 */
package cn.sysanex.shop.home

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.util.Log

import androidx.core.content.FileProvider

import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.VersionInfo

import cn.sysanex.shop.api.configs.Configs
import com.lanravio.lib.base.BaseApp
import com.lanravio.lib.base.wrapper.LogWrapper
import com.lanravio.lib.base.wrapper.PreWrapper
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.base.wrapper.ToastWrapper
import com.lanravio.lib.utils.TimeUtils
import com.lanravio.lib.views.DialogWrapper

import java.io.File

/**
 * 应用内下载新版本 APK 并安装
 */
class AppDownloadManager private constructor() {
    companion object {
        private const val TAG = "AppDownloadManager"
        /**
         * Synchronized lazy singleton, so the companion helpers and callers share one instance and
         * its request id and flags.
         */
        val instance: AppDownloadManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED, initializer = {
            AppDownloadManager()
        })

        const val APP_NAME = "shop.apk"
        /**
         * The settings screen's result comes back to the activity's onActivityResult under this
         * request code.
         */
        const val CODE_REQUEST_APP_SOURCE = 16384

        private const val KEY_LAST_CHECK_TIME = "KeyLastCheckTime"
        /**
         * Returns true when the stored stamp is 0 or falls on another day. For example, declining
         * at 10:00 suppresses the automatic check until the next calendar day.
         */
        fun isAutoCheckVersion(): Boolean {
            val lastCheckTime = PreWrapper.getLong(Configs.SP_NAME, KEY_LAST_CHECK_TIME)
            return lastCheckTime == 0L || !TimeUtils.isSameDay(lastCheckTime, System.currentTimeMillis())
        }

        fun showUpgradeDialog(activity: Activity, versionInfo: VersionInfo) {
            // Only the cancel action writes the stamp. Choosing update leaves it unchanged, so
            // only declining suppresses the daily automatic check.
            val cancel: () -> Unit = {
                PreWrapper.putLong(Configs.SP_NAME, KEY_LAST_CHECK_TIME, System.currentTimeMillis())
            }
            val dialogBuilder = DialogWrapper.Builder(activity, content = versionInfo.desc,
                    sureText = RWrapper.getString(R.string.about_update), cancelAction = cancel, sureAction = {
                instance.upgradeVersion(versionInfo.url)
            })
            // When needUpdate is 1 the update is forced: the dialog has one button and cannot be
            // dismissed, so the user can only start the download.
            if (versionInfo.needUpdate == 1) {
                dialogBuilder.type = DialogWrapper.DialogType.TYPE_SURE
                dialogBuilder.isCancelable = false
                dialogBuilder.isClickedCancel = false
            } else {
                dialogBuilder.type = DialogWrapper.DialogType.TYPE_TWO_BTN
            }
            dialogBuilder.show()
        }

        fun openAppSourcePermissionSetting(activity: Activity) {
            var intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // From 8.0 the per-app unknown-sources screen is used. Older versions fall back to the
            // app details page, and both take a package: URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
            }
            intent.data = Uri.fromParts("package", activity.packageName, null)
            activity.startActivityForResult(intent, CODE_REQUEST_APP_SOURCE)
        }

        @SuppressLint("Range")
        fun queryDownloadedApk(context: Context, downloadId: Long): File? {
            var targetApkFile: File? = null
            val downloader = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // -1 means no finished download, so the method returns null. Filtering on successful
            // status also gives null for running or failed downloads.
            if (downloadId != -1L) {
                val query = DownloadManager.Query()
                query.setFilterById(downloadId)
                query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL)
                val cur = downloader.query(query)
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        val uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                        if (!TextUtils.isEmpty(uriString)) {
                            // COLUMN_LOCAL_URI holds a file URI string; its path becomes the
                            // returned File.
                            Uri.parse(uriString).path?.let { targetApkFile = File(it) }
                        }
                    }
                    cur.close()
                }
            }
            return targetApkFile
        }
    }

    private val mDownloadManager = BaseApp.instance.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    /**
     * Stays 0 until the first enqueue. Each downloadApk overwrites it, so only the latest download
     * can be installed or cancelled.
     */
    private var mReqId: Long = 0
    /**
     * Filled from the completion broadcast and kept so onRequestedPermission can install after the
     * user grants permission.
     */
    private var completeDownLoadId: Long = -1
    private var mUpdateListener: OnUpdateListener? = null
    /**
     * Blocks upgradeVersion from enqueueing a second download. Only the completion receiver and
     * onRequestedPermission clear it.
     */
    private var isBackDownloading = false
    /**
     * Runs when a download finishes on 8.0+ without install permission, letting the caller react,
     * for example by opening settings.
     */
    private var onAppInstallPermissionFailAction: () -> Unit = {}


    fun setUpdateListener(mUpdateListener: OnUpdateListener) {
        this.mUpdateListener = mUpdateListener
    }

    fun setOnAppInstallPermissionFailListener(action: () -> Unit = {}) {
        this.onAppInstallPermissionFailAction = action
    }

    fun downloadApk(apkUrl: String, title: String, desc: String) {
        //创建下载任务
        AppDownloadManager.run {
            // Removing any leftover file lets the download take the fixed name that installApk
            // rebuilds on 7.0 and later.
            val apkFile = File(BaseApp.instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APP_NAME)
            //文件作为中间file，判断存在就删除
            if (apkFile.exists()) {
                apkFile.delete()
            }
            val request = DownloadManager.Request(Uri.parse(apkUrl)).apply {
                setTitle(title)
                setDescription(desc)
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                setDestinationInExternalFilesDir(BaseApp.instance, Environment.DIRECTORY_DOWNLOADS, APP_NAME)
                setMimeType("application/vnd.android.package-archive")
            }
            //将下载请求放入队列， 返回下载任务的ID
            mReqId = mDownloadManager.enqueue(request)
        }
    }

    fun cancel() {
        // Removes only the most recent request.
        mDownloadManager.remove(mReqId)
    }

    fun register(activity: Activity) {
        AppDownloadManager.run {
            // notifyForDescendants is true, so each progress change of the app's downloads
            // triggers the observer.
            val uri = Uri.parse("content://downloads/my_downloads")
            activity.contentResolver?.registerContentObserver(uri, true, mDownLoadChangeObserver)
            // Completion broadcasts may carry ids of other downloads. installApk ignores any id
            // other than mReqId.
            activity.registerReceiver(mDownloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        }
    }

    fun unRegister(activity: Activity) {
        AppDownloadManager.run {
            activity.contentResolver?.unregisterContentObserver(mDownLoadChangeObserver)
            activity.unregisterReceiver(mDownloadReceiver)
        }
    }

    fun onRequestedPermission(activity: Activity?) {
        if (activity == null) return
        // Does nothing until a completion has been received. After that it clears the busy flag
        // whether or not the install starts.
        if (completeDownLoadId != -1L) {
            // 8.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (activity.packageManager.canRequestPackageInstalls()) {
                    installApk(activity, completeDownLoadId)
                } else {
                    ToastWrapper.showToast(RWrapper.getString(R.string.download_permission_fail))
                }
            } else {
                installApk(activity, completeDownLoadId)
            }
            // 不管是失败还是安装了 都让他重新回到待下载状态
            isBackDownloading = false
        }
    }

    private fun updateView() {
        // Slots are bytes downloaded, total bytes and status. If no row is found, the listener
        // gets 0/0.
        val bytesAndStatus = intArrayOf(0, 0, 0)
        val query = DownloadManager.Query().setFilterById(mReqId)
        var cursor: Cursor? = null
        try {
            cursor = mDownloadManager.query(query)
            if (cursor != null && cursor.moveToFirst()) {
                var index = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                // 已经下载的字节数
                bytesAndStatus[0] = cursor.getInt(index)
                // 总需下载的字节数
                index = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                // DownloadManager reports -1 here while the total size is still unknown.
                bytesAndStatus[1] = cursor.getInt(index)
                // 状态所在的列索引
                index = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                bytesAndStatus[2] = cursor.getInt(index)
            }
        } finally {
            cursor?.close()
        }
        mUpdateListener?.update(bytesAndStatus[0], bytesAndStatus[1])
        Log.i(TAG, "下载进度：" + bytesAndStatus[0] + "/" + bytesAndStatus[1])
    }

    private fun installApk(context: Context, completeDownLoadId: Long) {
        LogWrapper.e(TAG, "收到下载完成的广播")
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        // Ids from other downloads are dropped silently, with no toast and no intent.
        if (completeDownLoadId == mReqId) {
            var uri: Uri? = null
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                uri = mDownloadManager.getUriForDownloadedFile(completeDownLoadId)
                //6.0-7.0
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = queryDownloadedApk(context, completeDownLoadId)?.let { Uri.fromFile(it) }
                //7.0以上
            } else {
                try {
                    val apkFile = File(BaseApp.instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APP_NAME)
                    // The authority must match a FileProvider declared for this app, or
                    // getUriForFile throws and uri stays null.
                    uri = FileProvider.getUriForFile(context.applicationContext,
                            "cn.sysanex.shop.fileprovider", apkFile)
                } catch (e: Exception) {
                    e.printStackTrace()
                    uri = null
                    LogWrapper.e(TAG, "got exception when install apk : ${e.message}")
                }
                // The grant flags let the installer read the content URI this app owns.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
            LogWrapper.e(TAG, "下载完成了,uri: $uri")
            // uri is null when the query found no successful row or FileProvider failed; the user
            // then sees a failure toast.
            if (uri != null) {
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
                context.startActivity(intent)
            } else {
                ToastWrapper.showToast("安装失败")
            }
        }
    }

    interface OnUpdateListener {
        fun update(currentByte: Int, totalByte: Int)
    }

    /**
     * Handler() binds to the looper of the thread that creates the singleton, and onChange runs
     * there.
     */
    private val mDownLoadChangeObserver = DownloadChangeObserver(Handler())
    private val mDownloadReceiver = DownloadReceiver()
    inner class DownloadChangeObserver(handler: Handler): ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            updateView()
        }
    }

    inner class DownloadReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //不需要校验mID
            completeDownLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
            // Without permission, completeDownLoadId is still kept, so onRequestedPermission can
            // install the same download once the user allows it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (context.packageManager.canRequestPackageInstalls()) {
                    installApk(context, completeDownLoadId)
                } else {
                    onAppInstallPermissionFailAction.invoke()
                    ToastWrapper.showToast("授权失败，无法安装应用")
                }
            } else {
                installApk(context, completeDownLoadId)
            }
            // The download has ended either way, so a later upgrade may start a new one.
            isBackDownloading = false
        }
    }

    /**
     * A second call before completion only shows a toast. The flag is set after enqueueing, so
     * each accepted call starts exactly one download.
     */
    fun upgradeVersion(download: String) {
        if (isBackDownloading) {
            ToastWrapper.showToast(RWrapper.getString(R.string.download_backend))
            return
        }
        AppDownloadManager.instance.downloadApk(download, RWrapper.getString(R.string.main_app_name), RWrapper.getString(R.string.about_updating))
        isBackDownloading = true
        ToastWrapper.showToast(RWrapper.getString(R.string.about_download_hint))
    }
}
