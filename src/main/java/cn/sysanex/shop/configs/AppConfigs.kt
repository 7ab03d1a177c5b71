/*
 * Holds app-wide settings. These are the permission sets asked for when using the camera, at
 * launch and for location, and the default title bar that init injects into Supplier. There is
 * also an offline web cache path on external storage.
 */
package cn.sysanex.shop.configs

import android.Manifest
import android.os.Environment

import com.lanravio.lib.base.provider.Supplier
import com.lanravio.lib.views.DefaultTitleView

object AppConfigs {
    const val PRIVACY_URL = "http://support.example/privacyh5.html"
    fun init(){
        initSupplier()
    }

    fun initSupplier() {
        //向 Supplier 注入默认标题栏
        Supplier.instance.inject(DefaultTitleView::class.java)
    }

    /**
     * Each call returns a new array, unlike LOCATION_PERMISSIONS, which is one shared array.
     */
    fun cameraPermission()= arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    fun launchPermission()= arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.INTERNET
    )

    val LOCATION_PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /**
     * This path is built once, when the object is first used.
     */
    val DEFAULT_OFFLINE_CACHE_DIR = "${Environment.getExternalStorageDirectory()}/sysanex/app/web"
}
