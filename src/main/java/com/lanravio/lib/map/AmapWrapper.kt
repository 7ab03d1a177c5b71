/*
 * Holds one lazily created AMap location client and runs single-shot location requests through it.
 * getLastLocation returns null until startLocation has run, because the client is created there
 * and reused by later calls.
 */
package com.lanravio.lib.map

import android.content.Context

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

class AmapWrapper private constructor() {
    private var locationClient: AMapLocationClient? = null

    fun getLastLocation(): AMapLocation? {
        if (locationClient != null) {
            return locationClient!!.getLastKnownLocation()
        } else {
            return null
        }
    }

    /**
     * 开启定位
     */
    fun startLocation(context: Context, listener: AMapLocationListener? = null) {
        if (locationClient == null) {
            locationClient = AMapLocationClient(context)
        }
        // Each call builds a new option set: sign-in purpose, battery-saving mode and a single
        // fix, asking for the newest result.
        val option = AMapLocationClientOption()
        //设置定位场景
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn)
        //设置定位模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving)
        // 设置只定位一次
        option.setOnceLocation(true)
        option.setOnceLocationLatest(true)
        locationClient!!.setLocationOption(option)
        //启动定位
        locationClient!!.stopLocation()
        locationClient!!.startLocation()
        // The listener is attached after the start; passing null keeps any listener set by an
        // earlier call.
        if (listener != null) {
            locationClient!!.setLocationListener(listener)
        }
    }

    companion object {
        //单例模式
        val instance: AmapWrapper by lazy { AmapWrapper() }
    }
}
