/*
 * A compound LinearLayout that holds a RecyclerView of ConsumeOfflineInfo rows drawn by
 * ConsumeOfflineAdapter. Each constructor inflates view_offline_goods, then sets up the list's
 * layout manager, adapter and item-click listener. updateUi replaces the list contents, and
 * setClickGoodsAction sets what a tap does. The click listener reads the action field at tap time,
 * so the action can be set before or after data arrives.
 */
package cn.sysanex.shop.mine.consume.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.order.ConsumeOfflineInfo

import com.lanravio.lib.views.NoBugLinearLayoutManager

class ViewOfflineGoods : LinearLayout {
    /**
     * The empty default makes taps do nothing until setClickGoodsAction is called.
     */
    private var clickGoodsAction: (ConsumeOfflineInfo) -> Unit = {}
    /**
     * Lazy, so the single adapter is created on first use inside whichever constructor runs, and
     * every later call shares that same instance.
     */
    private val adapter by lazy { ConsumeOfflineAdapter(mutableListOf()) }

    constructor(context: Context) : super(context) {
        inflate(getContext(), R.layout.view_offline_goods, this)
        findViewById<RecyclerView>(R.id.rv_offline_goods).layoutManager = NoBugLinearLayoutManager(getContext())
        findViewById<RecyclerView>(R.id.rv_offline_goods).adapter = this.adapter
        // Tells RecyclerView that changes to the content do not change the size of the list view
        // itself.
        findViewById<RecyclerView>(R.id.rv_offline_goods).setHasFixedSize(true)
        // The position indexes the adapter's current data, so it points into whatever list
        // updateUi last set.
        this.adapter.setOnItemClickListener { _, _, position ->
            clickGoodsAction.invoke(adapter.data[position])
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(getContext(), R.layout.view_offline_goods, this)
        findViewById<RecyclerView>(R.id.rv_offline_goods).layoutManager = NoBugLinearLayoutManager(getContext())
        findViewById<RecyclerView>(R.id.rv_offline_goods).adapter = this.adapter
        findViewById<RecyclerView>(R.id.rv_offline_goods).setHasFixedSize(true)
        this.adapter.setOnItemClickListener { _, _, position ->
            clickGoodsAction.invoke(adapter.data[position])
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(getContext(), R.layout.view_offline_goods, this)
        findViewById<RecyclerView>(R.id.rv_offline_goods).layoutManager = NoBugLinearLayoutManager(getContext())
        findViewById<RecyclerView>(R.id.rv_offline_goods).adapter = this.adapter
        findViewById<RecyclerView>(R.id.rv_offline_goods).setHasFixedSize(true)
        this.adapter.setOnItemClickListener { _, _, position ->
            clickGoodsAction.invoke(adapter.data[position])
        }
    }

    fun setClickGoodsAction(action: (ConsumeOfflineInfo) -> Unit) {
        this.clickGoodsAction = action
    }

    fun updateUi(goods: List<ConsumeOfflineInfo>) {
        // The adapter gets a mutable copy, so later changes to the caller's list do not reach the
        // rows, and the old rows are replaced rather than added to.
        adapter.setNewData(goods.toMutableList())
    }
}
