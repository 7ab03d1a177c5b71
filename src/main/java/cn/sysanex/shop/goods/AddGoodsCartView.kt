/*
 * A panel for choosing how many of one goods item to add to the cart or to buy at once. updateUi
 * must run first. It stores the item and picks the confirm button's label and colour by type. It
 * also resets the count to 1 and loads the image, price and name. The confirm button then passes
 * the stored item and the NumOperatorView count to the sure callback. The close icon calls the
 * close callback.
 */
package cn.sysanex.shop.goods

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.goods.GoodsDetailInfo

import com.lanravio.lib.base.clickWithTrigger
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.views.GlideApp
import com.lanravio.lib.views.NumOperatorView

class AddGoodsCartView : LinearLayout {

  constructor(context: Context) : super(context)
  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  /**
   * Both callbacks are no-ops by default, so taps do nothing until the setters are called.
   */
  private var sureAction: (info: GoodsDetailInfo, num: Int) -> Unit = { _, _ -> }
  private var closeAction: () -> Unit = {}

  private var currentInfo : GoodsDetailInfo? = null

  fun setSureAction(action: (info: GoodsDetailInfo, num: Int) -> Unit) {
    this.sureAction = action
  }

  fun setCloseAction(action: () -> Unit) {
    this.closeAction = action
  }

  init {
    inflate(context, R.layout.views_add_cart_goods, this)

    findViewById<Button>(R.id.btn_sure).run {
      clickWithTrigger {
        // Until updateUi has stored an item, confirm taps return without calling sureAction.
        var info = currentInfo ?: return@clickWithTrigger
        sureAction(info,this@AddGoodsCartView.findViewById<NumOperatorView>(R.id.view_goods_num).num)
      }
    }
    findViewById<ImageView>(R.id.imv_close).run {
      clickWithTrigger {
        closeAction()
      }
    }
  }

  fun updateUi(type: Int, info: GoodsDetailInfo) {
    currentInfo = info
    // Any type other than TYPE_ADD_CART, including TYPE_PAY_PROMPTLY, gets the pay label and the
    // red background.
    if (type == TYPE_ADD_CART) {
      findViewById<Button>(R.id.btn_sure).run {
        text = RWrapper.getString(R.string.add_cart_btn)
        background = RWrapper.getDrawable(R.drawable.btn_yellow)
      }
    } else {
      findViewById<Button>(R.id.btn_sure).run {
        text = RWrapper.getString(R.string.pay_promptly)
        background = RWrapper.getDrawable(R.drawable.btn_red)
      }
    }

    findViewById<TextView>(R.id.tv_goods_price).run {
      this.text = info.price
    }
    findViewById<NumOperatorView>(R.id.view_goods_num).run {
      // The count goes back to 1 on each update, so a number chosen for an earlier item is not
      // kept.
      num = 1
    }
    GlideApp.with(context).load(info.display_image)
      .placeholder(RWrapper.getDrawable(R.color.white))
      .error(RWrapper.getDrawable(R.color.gray))
      .into(findViewById<ImageView>(R.id.imv_goods))

    findViewById<TextView>(R.id.tv_goods_name).run {
      this.text = info.name
    }
  }

  companion object {
    const val TYPE_ADD_CART = 0
    const val TYPE_PAY_PROMPTLY = 1
  }
}
