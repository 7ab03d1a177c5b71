/*
 * Application base that publishes itself as BaseApp.instance and splits start-up by process: the
 * main process runs initMain and then configures Umeng with keys from manifest meta-data, while
 * each other process gets init with its process name.
 */
package com.lanravio.lib.base

import android.app.Application
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import kotlin.properties.Delegates

abstract class BaseApp : Application() {

    companion object {
        var instance: BaseApp by Delegates.notNull()
            private set
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first, because reading instance before this throws and AppUtils helpers read
        // it.
        instance = this

        if (AppUtils.isMainProcess(this)) {
            initMain()
            initUmeng()
        } else {
            val processName = AppUtils.getCurProcessName(this)
            init(processName)
        }
    }

    private fun initUmeng() {
        UMConfigure.init(
            this, AppUtils.getMetaData(this, "UmengAppkey"),
            AppUtils.getMetaData(this, "UmengChannel"),
            UMConfigure.DEVICE_TYPE_PHONE, null
        )
        UMConfigure.setLogEnabled(false)
        UMConfigure.setProcessEvent(true)//支持多进程打点
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
    }

    open fun initMain() {

    }

    open fun init(curProcessName: String?) {

    }
}
