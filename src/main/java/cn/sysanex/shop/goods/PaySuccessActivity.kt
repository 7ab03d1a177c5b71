/*
 * Shows a payment-success result with one button. That button clears the whole task, starts
 * MainActivity as its new root, and finishes this screen.
 */
package cn.sysanex.shop.goods

import android.content.Intent
import android.os.Bundle
import cn.sysanex.shop.R
import cn.sysanex.shop.home.MainActivity
import com.lanravio.lib.base.BaseActivity
import com.lanravio.lib.base.clickWithTrigger
import com.lanravio.lib.base.interfaces.ITitleView
import com.lanravio.lib.base.wrapper.ActWrapper
import com.lanravio.lib.base.wrapper.RWrapper
import kotlinx.android.synthetic.main.activity_pay_success.*

class PaySuccessActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_pay_success)
    // If immersionBar is null, the status and navigation bar colours are left unchanged.
    immersionBar?.apply {
      statusBarDarkFont(false)
      statusBarColor(R.color.red)
      navigationBarColor(R.color.white)
      init()
    }
    btn_back_home.clickWithTrigger {
      val intent = Intent(this, MainActivity::class.java)
      // Clearing the task means Back from MainActivity cannot return to the order or payment
      // screens.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
      ActWrapper.startActivity(this, intent)
      finish()
    }
  }

  override fun initTitleView(titleView: ITitleView) {
    super.initTitleView(titleView)
    titleView.setCenterTitle(RWrapper.getString(R.string.pay_result))
  }
}
