/*
 * Opens map apps by deep link to run a place search. A lazily created single instance is reached
 * through `instance`. The install checks ask `AppUtils` whether each map package is available.
 * Each search builds an `ACTION_VIEW` intent from a custom-scheme URI and starts it with the
 * caller's context. The Tencent search first loads its referer key from manifest meta-data, then
 * caches it in `txMapKey` for later calls.
 */
package cn.sysanex.shop.home.shop

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.lanravio.lib.base.AppUtils
import com.lanravio.lib.base.BaseApp

class MapHelper private constructor() {

    companion object {
        const val GAODE_MAP = "com.autonavi.minimap"
        const val TENCENT_MAP = "com.tencent.map"

        private const val KEY_TENCENT_MAP = "KeyTencentMap"

        /**
         * `lazy` builds the instance on first access and then reuses it, and the private
         * constructor leaves this as the only way to get one.
         */
        val instance: MapHelper by lazy { MapHelper() }
    }

    /**
     * Empty means not yet loaded, so the manifest is read only until a non-empty key has been
     * stored.
     */
    private var txMapKey = ""

    fun isAmapInstalled(): Boolean = AppUtils.isAvailableApk(BaseApp.instance, GAODE_MAP)

    fun isTxMapInstalled(): Boolean = AppUtils.isAvailableApk(BaseApp.instance, TENCENT_MAP)

    /**
     * 通过高德地图搜索
     */
    fun startAmapSearch(context: Context, keyWords: String, centerLat: Double, centerLng: Double) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // The search box spans 0.2 degrees each way, so a center of 30.0, 120.0 gives lat1 about
        // 29.8, lat2 about 30.2, lon1 about 119.8 and lon2 about 120.2.
        val offset = 0.2F
        val lat1 = centerLat - offset
        val lon1 = centerLng - offset
        val lat2 = centerLat + 0.2
        val lon2 = centerLng + 0.2

        // `Uri.encode` keeps spaces or `&` in the keywords from breaking the query string.
        val uri = Uri.parse("androidamap://poi?sourceApplication=softname&keywords=${Uri.encode(keyWords)}&lat1=$lat1&lon1=$lon1&lat2=$lat2&lon2=$lon2&dev=0")
        intent.data = uri
        context.startActivity(intent)
    }

    /**
     * 通过腾讯地图搜索
     */
    fun startTxMapSearch(context: Context, keyWords: String, centerLat: Double, centerLng: Double) {
        if (txMapKey.isEmpty()) {
            val value = AppUtils.getMetaData(context, KEY_TENCENT_MAP)
            if (value.isNullOrEmpty()) {
                // This throws before any intent is built when the meta-data entry is missing or
                // empty.
                throw IllegalArgumentException("please config KeyTencentMap in AndroidManifest!!!")
            } else {
                txMapKey = value
            }
        }

        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.addCategory(Intent.CATEGORY_DEFAULT)

        // The center is sent as "lat,lng" with a fixed 10000 radius, and the cached key goes in as
        // the referer.
        val uri = Uri.parse("qqmap://map/search?keyword=${Uri.encode(keyWords)}&center=${centerLat},${centerLng}&radius=10000&referer=$txMapKey")
        intent.data = uri
        context.startActivity(intent)
    }
}
