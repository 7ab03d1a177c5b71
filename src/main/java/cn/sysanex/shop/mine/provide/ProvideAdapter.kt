/*
 * Binds each provide record into the item_provide row of a list that supports load-more, showing
 * the fee and the period it is active.
 */
package cn.sysanex.shop.mine.provide

import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.account.ProvideRecordInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanravio.lib.base.wrapper.RWrapper

class ProvideAdapter(items : MutableList<ProvideRecordInfo>) : BaseQuickAdapter<ProvideRecordInfo, BaseViewHolder>(R.layout.item_provide, items), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: ProvideRecordInfo) {
        // The fee gets a plus prefix, so a fee of 20 shows as +20.
        helper.setText(R.id.tv_provide_price, "+${item.fee}")
        helper.setText(R.id.tv_provide_time, RWrapper.getString(R.string.provide_time, item.enable_at, item.expire_at))
    }

}
