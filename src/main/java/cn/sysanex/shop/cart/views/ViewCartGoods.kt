/*
 * Lays out one shop's cart products as a vertical list backed by a CartGoodsAdapter. The setters
 * only pass the caller's callbacks on to the adapter, and updateUi replaces the rows.
 */
package cn.sysanex.shop.cart.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.goods.CardProduct

import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.lanravio.lib.views.NoBugLinearLayoutManager

class ViewCartGoods @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    companion object {
        val TAG = ViewCartGoods::class.java.name
    }

    /**
     * Although lazy, it is first read in init, so it is created while the view is being
     * constructed.
     */
    private val adapter: CartGoodsAdapter by lazy { CartGoodsAdapter(mutableListOf()) }

    init {
        inflate(getContext(), R.layout.view_cart_goods, this)
        findViewById<RecyclerView>(R.id.rv_cart_goods).layoutManager = NoBugLinearLayoutManager(getContext())
        findViewById<RecyclerView>(R.id.rv_cart_goods).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_cart_goods).setHasFixedSize(true)
    }

    fun setOnLongPressedAction(action: ((product: CardProduct, pos: Int) -> Boolean)) {
        // The action's Boolean is returned as the listener's result. Because pos indexes
        // adapter.data, the product given is the one shown at that position now.
        adapter.setOnItemLongClickListener(OnItemLongClickListener { _, _, pos ->
            action(adapter.data[pos], pos)
        })
    }

    fun setSelectGoodsAction(action: (product: CardProduct, select: Boolean) -> Unit) {
        adapter.setSelectGoodsAction(action)
    }

    fun setUpdateGoodsAction(action: (product: CardProduct, num: Int) -> Unit) {
        adapter.setNumChangeAction(action)
    }

    fun updateUi(goods: List<CardProduct>) {
        adapter.data.clear()
        // toMutableList copies the input, so the adapter holds its own list and never changes the
        // caller's.
        adapter.setNewData(goods.toMutableList())
    }
}
