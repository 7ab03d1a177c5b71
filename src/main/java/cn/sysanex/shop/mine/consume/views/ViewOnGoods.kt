/*
 * Shows a list of online products in a vertical RecyclerView and passes a tapped product to an
 * action set by the caller. The init block inflates the layout, attaches the lazily created
 * adapter to the list and registers an item listener. updateUi replaces the adapter's data, and
 * the listener looks up the tapped product by its position in that data.
 */
package cn.sysanex.shop.mine.consume.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.order.OnlineProduct
import com.lanravio.lib.views.NoBugLinearLayoutManager

class ViewOnGoods : LinearLayout {
    /**
     * Starts as a no-op. The item listener reads this field when a click fires, so an action set
     * after init still takes effect.
     */
    private var clickGoodsAction: (OnlineProduct) -> Unit = {}

    private val adapter by lazy { ConsumeOnlineAdapter(arrayListOf()) }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
        : super(context, attrs, defStyleAttr)

    init {
        inflate(context, R.layout.view_online_goods, this)

        findViewById<RecyclerView>(R.id.rv_online_goods).apply {
            layoutManager = NoBugLinearLayoutManager(context)
            adapter = this@ViewOnGoods.adapter
            setHasFixedSize(true)
        }
        adapter.setOnItemClickListener { _, _, position ->
            clickGoodsAction.invoke(adapter.data[position])
        }
    }

    fun setClickGoodsAction(action: (OnlineProduct) -> Unit) {
        clickGoodsAction = action
    }

    fun updateUi(goods: List<OnlineProduct>) {
        // toMutableList makes a new list, so the adapter does not hold the caller's list.
        adapter.setNewData(goods.toMutableList())
    }
}
