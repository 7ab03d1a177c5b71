/*
 * Shows a failed-payment result whose wording and button depend on one boolean extra that enter
 * sets. When isRepay is true, the button opens OnlineConsumeActivity on top of the existing task.
 * When it is false, NEW_TASK|CLEAR_TASK removes every activity in the task, so
 * OnlineConsumeActivity becomes its only entry. In both cases this screen then finishes itself.
 */
package cn.sysanex.shop.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.sysanex.shop.R
import cn.sysanex.shop.mine.consume.OnlineConsumeActivity
import com.lanravio.lib.base.BaseActivity
import com.lanravio.lib.base.clickWithTrigger
import com.lanravio.lib.base.interfaces.ITitleView
import com.lanravio.lib.base.wrapper.ActWrapper
import com.lanravio.lib.base.wrapper.RWrapper
import kotlinx.android.synthetic.main.activity_pay_fail.*

class PayFailActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_pay_fail)
    // If immersionBar is null, the bar styling is skipped.
    immersionBar?.apply {
      statusBarDarkFont(false)
      statusBarColor(R.color.red)
      navigationBarColor(R.color.white)
      init()
    }
    // A missing extra counts as false, which gives the back-to-shop-list behaviour.
    val isRepay = intent.getBooleanExtra(KEY_FAIL_REPAY, false)
    tv_fail.text = if (isRepay) RWrapper.getString(R.string.pay_status_fail) else RWrapper.getString(R.string.pay_fail)
    btn_back_order.text = if (isRepay) RWrapper.getString(R.string.order_repay) else RWrapper.getString(R.string.back_shop_list)
    btn_back_order.clickWithTrigger {
      val intent = Intent(this,
        OnlineConsumeActivity::class.java)
      if (!isRepay) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
      }
      ActWrapper.startActivity(this, intent)
      finish()
    }
  }

  override fun initTitleView(titleView: ITitleView) {
    super.initTitleView(titleView)
    titleView.setCenterTitle(RWrapper.getString(R.string.pay_result))
  }

  companion object {
    /**
     * The same key is used by enter to write the extra and by onCreate to read it.
     */
    private const val KEY_FAIL_REPAY = "KeyFailRepay"
    fun enter(act: Activity, isRepay: Boolean) {
      val intent = Intent(act, PayFailActivity::class.java)
      intent.putExtra(KEY_FAIL_REPAY, isRepay)
      ActWrapper.startActivity(act, intent)
    }
  }
}
