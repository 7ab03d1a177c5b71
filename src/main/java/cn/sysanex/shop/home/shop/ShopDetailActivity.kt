/*
 * Shows one shop's goods by hosting a goods list fragment driven by a shop-detail presenter for
 * the shop id passed in the launch intent. enter() is the way in and stores the id under a private
 * key. onCreate reads the id back, stops on a missing id, installs the fragment, then after a
 * short delay asks for location permission and starts location if it is granted. The title bar's
 * search icon opens the shop search screen for the same shop.
 */
package cn.sysanex.shop.home.shop

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.sysanex.shop.R
import cn.sysanex.shop.configs.AppConfigs
import cn.sysanex.shop.goods.GoodsListFragment

import com.lanravio.lib.base.BaseActivity
import com.lanravio.lib.base.BaseApp
import com.lanravio.lib.base.interfaces.ITitleView
import com.lanravio.lib.base.wrapper.ActWrapper
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.base.wrapper.ToastWrapper
import com.lanravio.lib.map.AmapWrapper

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ShopDetailActivity : BaseActivity() {

    companion object {
        private const val KEY_SHOP_ID = "KeyShopId"
        fun enter(act: Activity, shopId: Long) {
            ActWrapper.startActivity(act, Intent(act, ShopDetailActivity::class.java).apply {
                putExtra(KEY_SHOP_ID, shopId)
            })
        }
    }

    /**
     * A value of 0 means no id was supplied, because 0 is the default when the extra is absent.
     */
    private var shopId = 0L
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_detail)
        immersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.red)?.navigationBarColor(R.color.white)?.init()
        shopId = intent.getLongExtra(KEY_SHOP_ID, 0L)
        if (shopId == 0L) {
            ToastWrapper.showToast(RWrapper.getString(R.string.data_error))
            finish()
            // Returning here keeps the fragment and the location request from starting for an
            // activity that is already finishing.
            return
        }
        val fragment = GoodsListFragment.newInstance()
        fragment.setPresenter(ShopDetailPresenter(fragment, shopId))
        supportFragmentManager.beginTransaction().replace(R.id.content_fragment, fragment).commitAllowingStateLoss()
        launch {
            //delay 0.4 seconds
            delay(400)
            checkRunPermission(AppConfigs.LOCATION_PERMISSIONS, false) {
                // Location starts only when the permission callback reports true, and it is given
                // the application instance rather than this activity.
                if (it) AmapWrapper.instance.startLocation(BaseApp.instance)
            }
        }
    }

    override fun initTitleView(titleView: ITitleView) {
        super.initTitleView(titleView)
        titleView.setRightImg(RWrapper.getDrawable(R.drawable.icon_search))
        titleView.setOnRightClickListener(View.OnClickListener {
            ShopSearchActivity.enter(this, shopId)
        })
    }

}
