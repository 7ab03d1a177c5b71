/*
 * Shows each AddressInfo as an item_address row and lets the user pick the default address with
 * the row's checkbox. A user tap that checks a box runs selectItem. selectItem moves the
 * is_default flag in the backing data, reports the choice through the stored callback and redraws
 * all rows. selectedItem later reads that flag back.
 */
package cn.sysanex.shop.address

import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.address.AddressInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import android.widget.CheckBox

class AddressAdapter(items: MutableList<AddressInfo>)
    : BaseQuickAdapter<AddressInfo, BaseViewHolder>(R.layout.item_address, items), LoadMoreModule {
    /**
     * Does nothing until setCheckDefaultAction replaces it.
     */
    private var checkDefaultAction: (address: AddressInfo) -> Unit = {}

    init {
        addChildClickViewIds(R.id.imv_delete, R.id.imv_edit)
    }

    fun setCheckDefaultAction(action: (address: AddressInfo) -> Unit) {
        this.checkDefaultAction = action
    }

    override fun convert(helper: BaseViewHolder, item: AddressInfo) {
        helper.setText(R.id.tv_address_name, item.receiver + "   " + item.receiver_phone)
        helper.setText(R.id.tv_address_detail, item.province + " " + item.city + " " + item.area + " " + item.address)
        val cb_default = helper.getView<CheckBox>(R.id.cb_address_default)
        cb_default.isChecked = item.is_default == 1
        // Setting isChecked while binding can fire a listener left on a recycled view, so
        // isPressed limits handling to user taps. Unchecking a box changes no data.
        cb_default.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {//跟随用户操作
                if (isChecked) {//选中了
                    selectItem(item)
                }
            }
        }
    }

    private fun selectItem(item: AddressInfo) {
        data.forEach {
            it.is_default = 0
        }
        item.is_default = 1
        checkDefaultAction.invoke(item)
        notifyDataSetChanged()
    }

    fun selectedItem(): AddressInfo? {
        data.forEach {
            if (it.is_default == 1) {
                return it
            }
        }
        return null
    }
}
