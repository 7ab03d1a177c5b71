/*
 * Gathers network helpers: connectivity checks, opening wireless settings, switching Wi-Fi and
 * mobile data, and deriving a device identifier. The identifier path tries MAC sources in order:
 * the interface holding the first non-loopback IPv4 address, then the first interface with a
 * hardware address, then the wlan0 or eth0 sysfs files, then WifiInfo. If none of these gives a
 * usable value, it falls back to a UUID hashed from ANDROID_ID. The result is stored in the shared
 * wifiMac field, which the Context overload of getDeviceIDByMac reuses on later calls.
 */
package com.lanravio.lib.utils

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.io.UnsupportedEncodingException
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.nio.charset.Charset
import java.util.UUID

object NetUtils {

    /**
     * Shared between both getDeviceIDByMac overloads; only the Context overload reads it as a
     * cache, while the no-argument overload always overwrites it.
     */
    private var wifiMac: String? = null

    /**
     * Each source is tried only when the previous one gave null or empty; no cache check, so every
     * call recomputes.
     */
    fun getDeviceIDByMac(): String? {
        wifiMac = getMacAddressByIP()
        if (wifiMac.isNullOrEmpty()) {
            wifiMac = getDevicesHardwareAddress()
        }

        if (wifiMac.isNullOrEmpty()) {
            wifiMac = readMacAddressByLinuxClassNet()
        }

        return wifiMac
    }

    /**
     * Returns the first interface in enumeration order whose hardware address is non-null and
     * non-empty; interfaces without one make bytes2String return null and are skipped.
     */
    fun getDevicesHardwareAddress(): String? {
        try {
            val networkInterfaces = NetworkInterface.getNetworkInterfaces()
            if (networkInterfaces != null) {
                while (networkInterfaces.hasMoreElements()) {
                    val network = networkInterfaces.nextElement()
                    val bytes = network.hardwareAddress
                    val mac = bytes2String(bytes)
                    if (mac != null) {
                        return mac
                    }
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 获取设备MAC 根据IP
     */
    fun getMacAddressByIP(): String? {
        try {
            // Any failure in the address lookup or formatting is caught below and yields null.
            val inetAddress = getLocalInetAddress()
            val ne = NetworkInterface.getByInetAddress(inetAddress)
            val macBytes = ne.hardwareAddress
            val res1 = StringBuilder()
            var i = 0
            val len = macBytes.size
            while (i < len) {
                if (i != 0) {
                    res1.append(':')
                }
                // Masking turns the signed byte into 0..255 before hex conversion, e.g. byte -86
                // becomes 170, giving "aa"; a single digit gets a leading zero, so 10 gives "0a".
                var s2 = (macBytes[i].toInt() and 0xFF).toString(16)
                if (s2.length == 1) {
                    s2 = "0$s2"
                }
                res1.append(s2)
                i++
            }
            // Upper-casing matches the %02X output of bytes2String, so both sources give the same
            // format.
            return res1.toString().toUpperCase()
        } catch (e: Exception) {
            Log.w("MacAddressByIP", "error", e)
        }

        return null
    }

    /**
     * 获取本机第一个非回环的IPv4地址
     */
    private fun getLocalInetAddress(): InetAddress? {
        var ip: InetAddress? = null
        try {
            //列举
            val en_netInterface = NetworkInterface.getNetworkInterfaces()
            while (en_netInterface.hasMoreElements()) {
                //是否还有元素
                val ni = en_netInterface.nextElement()
                //得到下一个元素
                val enumIpAddress = ni.inetAddresses
                //得到一个ip地址的列举
                while (enumIpAddress.hasMoreElements()) {
                    ip = enumIpAddress.nextElement()
                    // Rejects loopback addresses and any text containing ':', which excludes IPv6;
                    // resetting ip to null on rejection makes the outer check break only on an
                    // accepted address.
                    if (!ip!!.isLoopbackAddress && !ip.hostAddress.contains(":")) {
                        break
                    } else {
                        ip = null
                    }
                }
                if (ip != null) {
                    break
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
        }
        return ip
    }

    /**
     * 检测网络是否可用
     */
    fun checkNetworkAvailable(context: Context): Boolean {
        var result = false
        // Reports isConnected of the active network; false when there is no active network.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val activeNetworkInfo = cm.activeNetworkInfo

        if (activeNetworkInfo != null) {
            result = activeNetworkInfo.isConnected
        }

        return result
    }

    /**
     * 检测网络是否可用
     */
    fun isNetworkConnected(context: Context): Boolean {
        var result = false
        // Uses isAvailable instead of isConnected, so it can be true for a network that is usable
        // but not yet connected.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val activeNetworkInfo = cm.activeNetworkInfo

        if (activeNetworkInfo != null) {
            result = activeNetworkInfo.isAvailable
        }

        return result
    }

    /**
     * 打开wifi设置
     */
    fun openWirelessSettings(ctx: Context) {
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a non-activity context.
        ctx.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * 设置手机网络
     */
    fun setDataEnabled(ctx: Context, enabled: Boolean) {
        try {
            val cm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // setDataEnabled(boolean) is looked up by reflection on the runtime class; if it is
            // missing or the call is refused, the exception is only printed and nothing changes.
            val method = cm.javaClass.getDeclaredMethod("setDataEnabled", Boolean::class.javaPrimitiveType)
            if (null != method) {
                method.invoke(cm, enabled)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    //    open or close wifi
    fun setWifiEnabled(ctx: Context, enabled: Boolean) {
        // The state is written only when it differs from the requested one.
        val wifiManager = ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (enabled) {
            if (!wifiManager.isWifiEnabled)
                wifiManager.isWifiEnabled = true
        } else {
            if (wifiManager.isWifiEnabled)
                wifiManager.isWifiEnabled = false
        }
    }


    fun getDeviceIDByMac(context: Context): String? {
        // A cached non-empty value is returned without touching any source.
        if (!wifiMac.isNullOrEmpty()) return wifiMac
        wifiMac = getDeviceIDByMac()
        if (wifiMac.isNullOrEmpty()) {
            wifiMac = getMacAddressFromWifiManager(context)
        }

        // An empty result or the literal "02:00:00:00:00:00" is replaced by getUUID, so the cached
        // value then derives from ANDROID_ID.
        wifiMac = if (wifiMac.isNullOrEmpty()) {
            getUUID(context)
        } else if (wifiMac == "02:00:00:00:00:00") {
            getUUID(context)
        } else {
            wifiMac
        }

        return wifiMac
    }

    private fun bytes2String(bytes: ByteArray?): String? {
        if (bytes == null || bytes.isEmpty()) return null

        val builder = StringBuilder()
        for (b in bytes) {
            // Each byte becomes two uppercase hex digits plus a colon, e.g. {0x12, 0xAB} builds
            // "12:AB:", and the trailing colon is removed to give "12:AB".
            val hex = String.format("%02X:", b)
            builder.append(hex)
        }
        builder.deleteCharAt(builder.length - 1)
        return builder.toString()
    }

    /**
     * 读取 /sys/class/net 下的网卡地址文件获取MAC
     */
    private fun readMacAddressByLinuxClassNet(): String? {
        try {
            // The first output line, trimmed of spaces and control characters, is returned; null
            // if there is no output. Only a thrown exception leads to the eth0 file, which is
            // lower-cased and cut to 17 characters (six two-digit groups and five colons).
            val process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ")
            val ir = InputStreamReader(process.inputStream)
            val input = LineNumberReader(ir)
            var line = input.readLine()
            if (line!=null)
                return line.trim { it <= ' ' }
        } catch (e: Exception) {
            try {
                return loadFileAsString("/sys/class/net/eth0/address").toLowerCase().substring(0, 17)
            } catch (e: IOException) {
                Log.w("MacByLinuxClassNet", "error", e)
            }
        }
        return null
    }

    @Throws(IOException::class)
    private fun loadFileAsString(filePath: String): String {
        val fileData = StringBuilder(1000)
        val reader = BufferedReader(FileReader(filePath))
        val buf = CharArray(1024)
        var numRead = 0
        // also() stores each chunk length in numRead; the loop stops at -1 (end of file).
        while (reader.read(buf).also { numRead = it } != -1) {
            val readData = String(buf, 0, numRead)
            fileData.append(readData)
        }
        reader.close()
        return fileData.toString()
    }

    /**
     * 通过 WifiInfo.getMacAddress() 获取wifi的mac地址
     */
    private fun getMacAddressFromWifiManager(context: Context): String? {
        var wifiInfo: WifiInfo? = null
        var net_info: String? = null
        try {
            // 获取wifi管理器
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // 获取wifi连接信息
            wifiInfo = wifiManager.connectionInfo

            if (wifiInfo != null) {
                // Null when there is no connection info or when any exception occurs.
                net_info = wifiInfo.macAddress
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return net_info
    }

    fun getUUID(context: Context): String {
        try {
            // nameUUIDFromBytes is deterministic, so the same ANDROID_ID always gives the same 32
            // hex characters once dashes are removed; the random fallback gives a different value
            // on every call.
            return UUID.nameUUIDFromBytes(getAndroidID(context).toByteArray(Charset.forName("utf8"))).toString().replace("-", "")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            return UUID.randomUUID().toString().replace("-", "")
        }
    }

    fun getAndroidID(context: Context): String {
        var ANDROID_ID = Settings.Secure.getString(context.contentResolver,
                Settings.Secure.ANDROID_ID)
        // A null or empty ANDROID_ID falls back to the TelephonyManager deviceId.
        if (TextUtils.isEmpty(ANDROID_ID)) {
            val sm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            ANDROID_ID = sm.deviceId
        }
        return ANDROID_ID
    }


}
