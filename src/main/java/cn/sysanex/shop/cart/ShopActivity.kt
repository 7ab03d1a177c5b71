package cn.sysanex.shop.cart

import android.os.Bundle
import android.view.View
import cn.sysanex.shop.R
import com.lanravio.lib.base.BaseActivity

/**
 * The cart on its own screen, opened from a product; its title bar has a back arrow.
 */
class ShopActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop)
        // commitAllowingStateLoss doesn't throw after state is saved, but that change can be lost
        // on restore.
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_fragment, ShopFragment.newInstance(1))
            .commitAllowingStateLoss()
    }

    /**
     * Null asks the base activity for no injected title view.
     */
    override fun titleView(): View? = null
}
