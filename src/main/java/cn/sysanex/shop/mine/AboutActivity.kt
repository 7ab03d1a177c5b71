/*
 * Shows a static about screen: it loads the layout, colours the status and navigation bars, puts a
 * fixed version label on screen and titles the page with the about string.
 */
package cn.sysanex.shop.mine

import android.os.Bundle
import cn.sysanex.shop.R
import com.lanravio.lib.base.BaseActivity
import com.lanravio.lib.base.interfaces.ITitleView
import com.lanravio.lib.base.wrapper.RWrapper
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        immersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.red)?.navigationBarColor(R.color.white)?.init()
        // The version is a literal, not read from the package, so it must be edited by hand.
        tv_version.text = "V1.0.8"
    }

    override fun initTitleView(titleView: ITitleView) {
        super.initTitleView(titleView)
        titleView.setCenterTitle(RWrapper.getString(R.string.about))
    }
}
