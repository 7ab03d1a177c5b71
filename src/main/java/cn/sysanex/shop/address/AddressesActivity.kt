/*
 * Shows the user's saved addresses in a pull-to-refresh list and lets them add, edit, delete, or
 * mark one as default. Every full refresh goes through loadServerData, which makes AddressManager
 * fetch from the server and then replaces the adapter's data. Add and edit both open
 * EditAddressActivity with one request code, and a RESULT_OK return clears the list and reloads
 * it. A delete takes the row out as soon as the user confirms and only then calls the server.
 * Choosing a default sends the whole address again and reloads only if the server rejects the
 * change.
 */
package cn.sysanex.shop.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.sysanex.shop.R
import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.bean.address.AddressInfo
import cn.sysanex.shop.api.business.AddAddressReq
import cn.sysanex.shop.api.interfaces.IAddressApi
import cn.sysanex.shop.api.isSuccess
import com.lanravio.lib.base.BaseActivity
import com.lanravio.lib.base.clickWithTrigger
import com.lanravio.lib.base.interfaces.ITitleView
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.base.wrapper.ToastWrapper
import com.lanravio.lib.network.NetCoroutineException
import com.lanravio.lib.views.DialogWrapper
import com.lanravio.lib.views.EmptyView
import com.lanravio.lib.views.LoadingWrapper
import com.lanravio.lib.views.NoBugLinearLayoutManager
import kotlinx.android.synthetic.main.activity_addresses.*
import kotlinx.coroutines.launch

class AddressesActivity : BaseActivity() {

    companion object {
        /**
         * Add and edit share this code, so onActivityResult cannot tell which of them returned;
         * either one leads to a full reload.
         */
        private const val REQUEST_CODE_ADDRESS = 1
    }

    /**
     * Starts empty and is filled only by setNewData after a load; deletes and their rollbacks
     * change it in place.
     */
    private val adapter by lazy {
        AddressAdapter(arrayListOf())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_addresses)
        immersionBar?.apply {
            statusBarDarkFont(false)
            statusBarColor(R.color.red)
            navigationBarColor(R.color.white)
            init()
        }
        rv_address.layoutManager =
            NoBugLinearLayoutManager(
                this
            )
        adapter.animationEnable = true
        // The adapter shows this view while its data list is empty, for example when the server
        // returns no addresses.
        adapter.setEmptyView(EmptyView(this).apply {
            setEmptyImg(RWrapper.getDrawable(R.drawable.icon_address_empty)!!)
        })
        rv_address.adapter = adapter
        // Pulling to refresh and the first open use the same forced reload.
        swipe_refresh.setOnRefreshListener { loadServerData() }
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.data[position]
            when (view.id) {
                R.id.imv_delete -> showDeleteDialog(item, position)
                R.id.imv_edit -> editAddress(item)
            }
        }
        // Marking an address as default needs no list reload unless the server rejects the change.
        adapter.setCheckDefaultAction { selectDefaultAddress(it) }
        btn_add_address.clickWithTrigger {
            EditAddressActivity.enter(this, null, REQUEST_CODE_ADDRESS)
        }
        loadServerData()
    }

    private fun selectDefaultAddress(item: AddressInfo) {
        // Every address field must be non-null here, because any missing field throws before the
        // request is built.
        launch(NetCoroutineException()) {
            // Re-submits the address with the default flag set
            val req = AddAddressReq(
                item.receiver!!,
                item.receiver_phone!!,
                item.province!!,
                item.city!!,
                item.area!!,
                item.address!!,
                1
            )
            val api = Api.api(IAddressApi::class.java)
            // The default mark shown comes from the adapter's own check action; a rejected update
            // reloads the list from the server.
            if (!api.updateAddress(item.id, req).isSuccess(true)) loadServerData()
        }
    }

    /**
     * Confirming removes the row at once, before the server answers, and the item and position are
     * passed on so the row can be restored.
     */
    private fun showDeleteDialog(item: AddressInfo, position: Int) {
        DialogWrapper.Builder(
            this,
            content = RWrapper.getString(R.string.delete_address_hint),
            sureAction = {
                adapter.remove(position)
                deleteAddress(item, position)
            },
            sureText = RWrapper.getString(R.string.delete)
        ).show()
    }

    private fun deleteAddress(item: AddressInfo, position: Int) {
        // On a network error the loading dialog would otherwise stay open, since the dismiss below
        // is skipped; the row taken out on confirm is put back.
        launch(NetCoroutineException {
            LoadingWrapper.instance.dismiss()
            adapter.addData(position, item)
        }) {
            // The row is already gone when this shows; it is dismissed both on the normal path and
            // in the error handler.
            LoadingWrapper.instance.show(this@AddressesActivity)
            val api = Api.api(IAddressApi::class.java)
            val response = api.deleteAddress(item.id)
            // Reloads the cached addresses even when deletion failed, so the shared list matches
            // the server; this screen's adapter shows them only when deletion failed.
            val addresses = AddressManager.instance.loadAddress(true)
            LoadingWrapper.instance.dismiss()
            if (response.isSuccess(true)) {
                ToastWrapper.showToast(RWrapper.getString(R.string.delete_success))
            } else {
                // The row was taken out on confirm; the reloaded list brings it back.
                adapter.setNewData(addresses.toMutableList())
            }
        }
    }

    private fun editAddress(item: AddressInfo) {
        EditAddressActivity.enter(this, item, REQUEST_CODE_ADDRESS)
    }

    /**
     * If the load fails, the error handler only stops the spinner, so the rows already shown stay
     * in place.
     */
    private fun loadServerData() {
        launch(NetCoroutineException {
            swipe_refresh.isRefreshing = false
        }) {
            // The spinner is turned on here as well, so loads started from code show it, not only
            // pull-to-refresh.
            swipe_refresh.isRefreshing = true
            val result = AddressManager.instance.loadAddress(true)
            swipe_refresh.isRefreshing = false
            adapter.setNewData(result.toMutableList())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_ADDRESS && resultCode == Activity.RESULT_OK) {
            // Clearing first shows the empty view until the reload lands, instead of entries that
            // may now be out of date.
            adapter.setNewData(arrayListOf())
            loadServerData()
        }
    }

    override fun initTitleView(titleView: ITitleView) {
        super.initTitleView(titleView)
        // The screen title is set after the base class prepares the title view.
        titleView.setCenterTitle(RWrapper.getString(R.string.goods_address))
    }
}
