package cn.sysanex.shop

import cn.sysanex.shop.configs.AppConfigs
import com.lanravio.lib.base.BaseApp
import com.lanravio.lib.network.interceptor.InterceptorManager

/**
 * The application: injects the title view and watches every answer for session codes.
 */
class ShopApp : BaseApp() {

    override fun initMain() {
        AppConfigs.init()
        // Registered once at start; Api's interceptor offers every request and answer to each
        // registered operate, in turn.
        InterceptorManager.instance.addOperate(SessionInterceptor())
    }
}
