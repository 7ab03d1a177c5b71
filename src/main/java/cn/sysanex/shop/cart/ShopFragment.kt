/*
 * Shows the shopping cart as a refreshable list with a select-all box, a total and a settle
 * button. A presenter attached in newInstance loads the data: initViews wires the views and then
 * calls presenter.start, and the presenter answers through loadSuccess, loadFail, loadLocalData
 * and updateAdapter. The adapter's data list is the shared state, since CartUtils reads and
 * changes the selection flags on its items. After each change the total, the settle count and the
 * select-all box are worked out again from that list. Settling opens the order screen for a
 * result, and a successful result or an UpdateCartEvent forces a fresh server load.
 */
package cn.sysanex.shop.cart

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.goods.CartInfo
import cn.sysanex.shop.api.event.UpdateCartEvent
import cn.sysanex.shop.api.utils.CartUtils
import cn.sysanex.shop.goods.SureOrderActivity
import cn.sysanex.shop.views.IListDataContact

import com.lanravio.lib.base.BaseFragment
import com.lanravio.lib.base.clickWithTrigger
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.base.wrapper.ToastWrapper
import com.lanravio.lib.views.DefaultTitleView
import com.lanravio.lib.views.EmptyView
import com.lanravio.lib.views.NoBugLinearLayoutManager
import com.lanravio.lib.views.RefreshRecyclerViewLayout
import com.lanravio.lib.views.utils.updateAdapter
import com.lanravio.lib.views.utils.updateLocalDataAdapter
import com.gyf.barlibrary.ImmersionBar

import kotlin.properties.Delegates

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShopFragment : BaseFragment(), ICartView {

    /**
     * Must be assigned through setPresenter(ICartPresenter) before initViews runs, as newInstance
     * does, because reading a lateinit property before assignment throws.
     */
    private lateinit var presenter: ICartPresenter

    /**
     * Starts with an empty list, and this same list is what getShowData hands to the presenter.
     */
    internal val adapter by lazy {
        CartAdapter(mutableListOf())
    }

    private var isEditMode: Boolean by Delegates.observable(false) { _, _, newValue ->
        with(requireView().findViewById<CheckBox>(R.id.cb_select)) {
            visibility = if (newValue) View.VISIBLE else View.GONE
        }
        with(CartUtils) { adapter.data.switchEditMode(newValue) }
        adapter.notifyDataSetChanged()
    }

    /**
     * Applies the select-all choice to every item in the adapter's list, then redraws all rows
     * and the totals.
     */
    private var isSelectAll: Boolean by Delegates.observable(false) { _, _, newValue ->
        with(CartUtils) { adapter.data.selectAll(newValue) }
        // Passing -1 fails the range check in updateAdapter, so it takes the full-redraw branch
        // and also recomputes the total, the settle count and the select-all box.
        updateAdapter(-1)
    }

    /**
     * Forwards to the implementation inherited from ICartView and does not touch the presenter
     * field, which only the ICartPresenter overload sets.
     */
    override fun setPresenter(presenter: IListDataContact.IListDataPresenter<CartInfo>) {
        super<ICartView>.setPresenter(presenter)
    }

    override fun initViews(rootView: View) {
        ImmersionBar.with(this).titleBar(requireView().findViewById<DefaultTitleView>(R.id.view_title))
            .statusBarColor(R.color.red)
            .statusBarDarkFont(false)
            .navigationBarColor(R.color.white)
            .init()
        requireView().findViewById<RecyclerView>(R.id.rv_shop_goods).layoutManager = NoBugLinearLayoutManager(activity!!)
        requireView().findViewById<RecyclerView>(R.id.rv_shop_goods).setHasFixedSize(true)
        adapter.setEmptyView(EmptyView(activity!!))
        requireView().findViewById<RecyclerView>(R.id.rv_shop_goods).adapter = adapter
        requireView().findViewById<RefreshRecyclerViewLayout>(R.id.swipe_refresh).setOnRefreshListener {
            presenter.loadServerData(true)
        }
        adapter.setCartActions(presenter.cartActions())
        // With the default source 0 from newInstance the title has no back arrow, and any other
        // source adds one that goes back through the host activity.
        if (presenter.source() == 0) {
            requireView().findViewById<DefaultTitleView>(R.id.view_title).setLeftImg(null)
        } else {
            requireView().findViewById<DefaultTitleView>(R.id.view_title)
                    .setLeftImg(RWrapper.getDrawable(R.drawable.icon_back_white))
            requireView().findViewById<DefaultTitleView>(R.id.view_title).setOnLeftClickListener {
                activity?.onBackPressed()
            }
        }

        // Listens for the select-all box. updateAdapter and loadSuccess also set isChecked from code
        // after each update, which fires this listener too, so the isPressed check keeps that sync
        // from re-running selectAll over the list.
        requireView().findViewById<CheckBox>(R.id.cb_select).setOnCheckedChangeListener { buttonView, isChecked ->
            // Only user taps toggle select-all; programmatic setChecked calls are ignored
            if (buttonView.isPressed) {
                isSelectAll = isChecked
            }
        }

        requireView().findViewById<TextView>(R.id.tv_settle).clickWithTrigger {
            val selectedCartList = with(CartUtils) { adapter.data.selectedCarts() }
            // With nothing selected the tap does nothing and shows no message.
            if (selectedCartList.isNotEmpty()) {
                // The copy goes to the order screen, whose result comes back to onActivityResult
                // under REQUEST_CODE_PAY.
                val params = ArrayList(selectedCartList)
                SureOrderActivity.enter(activity!!, params, null, 0L, REQUEST_CODE_PAY)
            }
        }
        // Called last so that the adapter, the listeners and the cart actions are in place before
        // any load callback arrives.
        presenter.start()
    }

    /**
     * A valid position that was not deleted redraws one row, for example position 2 of 5 calls
     * notifyItemChanged(2). A deletion removes the row and redraws all rows, and any other
     * position such as -1 also redraws all rows.
     */
    override fun updateAdapter(position: Int, isDeletedCart: Boolean) {
        if (position >= 0 && position < adapter.data.size && !isDeletedCart) {
            adapter.notifyItemChanged(position)
        } else {
            if (isDeletedCart) {
                adapter.remove(position)
            }
            adapter.notifyDataSetChanged()
        }
        requireView().findViewById<TextView>(R.id.tv_total).text = Html.fromHtml(
                RWrapper.getString(R.string.shop_total, CartUtils.totalPrice(adapter.data)))

        requireView().findViewById<TextView>(R.id.tv_settle).text = RWrapper.getString(R.string.settle_account, CartUtils.totalOrderNum(adapter.data))

        // Setting isChecked here fires the checkbox listener, but isPressed is false, so selectAll
        // does not run again.
        requireView().findViewById<CheckBox>(R.id.cb_select).isChecked = with(CartUtils) { adapter.data.isSelectedAll() }

        // The select-all box is hidden whenever the cart is empty.
        requireView().findViewById<CheckBox>(R.id.cb_select).visibility =
                if (adapter.data.isEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
    }

    override fun getShowData(): MutableList<CartInfo> {
        return adapter.data
    }

    override fun scrollTop() {
        requireView().findViewById<RecyclerView>(R.id.rv_shop_goods).scrollToPosition(0)
    }

    override fun loadFail(isRefresh: Boolean, message: String?) {
        if (message != null && message.isNotEmpty()) {
            ToastWrapper.showToast(message)
        }
        if (isRefresh) {
            requireView().findViewById<RefreshRecyclerViewLayout>(R.id.swipe_refresh).isRefreshing = false
        }
        adapter.loadMoreModule?.loadMoreFail()
    }

    override fun loadSuccess(isRefresh: Boolean, list: List<CartInfo>) {
        requireView().findViewById<RefreshRecyclerViewLayout>(R.id.swipe_refresh).isRefreshing = false
        list.also {
            // Every newly loaded item is marked as selected before the adapter gets it, so a fresh
            // load starts fully selected.
            with(CartUtils) { it.selectAll(true) }
        }
        adapter.updateAdapter(isRefresh, list)
        requireView().findViewById<CheckBox>(R.id.cb_select).isChecked = with(CartUtils) { adapter.data.isSelectedAll() }
        list.also {
            requireView().findViewById<TextView>(R.id.tv_total).text = Html.fromHtml(
                    RWrapper.getString(R.string.shop_total, CartUtils.totalPrice(it)))
            requireView().findViewById<TextView>(R.id.tv_settle).text = RWrapper.getString(R.string.settle_account, CartUtils.totalOrderNum(it))

            requireView().findViewById<CheckBox>(R.id.cb_select).visibility =
                    if (adapter.data.isEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
        }
    }

    override fun loadLocalData(list: List<CartInfo>) {
        // Clearing first makes the local list replace what is shown instead of being added to it.
        adapter.data.clear()
        adapter.updateLocalDataAdapter(list)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the order screen reloads the cart, and it reloads with the
        // refresh flag set.
        if (requestCode == REQUEST_CODE_PAY && resultCode == Activity.RESULT_OK) {
            presenter.loadServerData(true)
        }
    }

    override fun setPresenter(presenter: ICartPresenter) {
        this.presenter = presenter
    }

    /**
     * Delivered on the main thread, because the reload ends in view updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UpdateCartEvent) {
        presenter.loadServerData(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering here and unregistering in onDestroyView keeps events to the time the view
        // exists, since the callbacks call requireView, which throws when there is no view.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun contentViewLayoutId(): Int {
        return R.layout.fragment_shop
    }

    companion object {
        const val REQUEST_CODE_PAY = 12

        @JvmStatic
        fun newInstance(source: Int = 0): ShopFragment {
            return ShopFragment().apply {
                setPresenter(ShopCartPresenter(this, source))
            }
        }
    }
}
