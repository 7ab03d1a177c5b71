/*
 * Shows a form for creating a new address or editing an existing one, then sends it to the address
 * API and returns RESULT_OK to the caller. Whether an AddressInfo arrives in the launching intent
 * decides the mode: edit mode pre-fills the fields and shows a delete button, add mode pops up the
 * keyboard on the name field. The region is chosen through a three-level picker from the
 * AddressPicker singleton, and the choice is kept in selectAddress, which checkInput requires
 * before saveAddress builds its request. Save and delete run as coroutines and close the screen
 * only when the result reports success.
 */
package cn.sysanex.shop.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import cn.sysanex.shop.R
import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.isSuccess
import cn.sysanex.shop.api.bean.address.AddressInfo
import cn.sysanex.shop.api.business.AddAddressReq
import cn.sysanex.shop.api.interfaces.IAddressApi

import com.bigkoo.pickerview.view.OptionsPickerView
import com.lanravio.lib.base.BaseActivity
import com.lanravio.lib.base.clickWithTrigger
import com.lanravio.lib.base.interfaces.ITitleView
import com.lanravio.lib.base.wrapper.ActWrapper
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.base.wrapper.ToastWrapper
import com.lanravio.lib.network.NetCoroutineException
import com.lanravio.lib.utils.extension.isMobileNum
import com.lanravio.lib.views.DialogWrapper
import com.lanravio.lib.views.LoadingWrapper
import com.lanravio.lib.views.XEditText
import com.lanravio.lib.views.utils.ViewUtils

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 新建和编辑地址界面
 */
class EditAddressActivity : BaseActivity() {

    /**
     * Set only through initTitleView; onCreate reads it right after setContentView, so that
     * override must have run by then or the lateinit access throws.
     */
    private lateinit var titleView: ITitleView

    /* 地址信息 */
    private var addressInfo: AddressInfo? = null

    /* 是否自动呼出了键盘 */
    private var isAutoShowedKeyboard = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_address)

        //设置状态栏和导航栏
        immersionBar?.let {
            it.statusBarDarkFont(false)
            it.statusBarColor(R.color.red)
            it.navigationBarColor(R.color.white)
            it.init()
        }

        // A non-null extra means edit mode; enter passes null when adding.
        addressInfo = intent.getParcelableExtra(KEY_ADDRESS_INFO)
        addressInfo?.let { info ->
            //编辑地址
            titleView.setCenterTitle(RWrapper.getString(R.string.edit_address))
            val deleteBtn = findViewById<Button>(R.id.btn_delete)
            deleteBtn.visibility = View.VISIBLE
            findViewById<XEditText>(R.id.xet_people).setTextEx(info.receiver)
            findViewById<XEditText>(R.id.xet_phone).setTextEx(info.receiver_phone)
            val areaTV = findViewById<TextView>(R.id.tv_area)
            areaTV.text = "${info.province} ${info.city} ${info.area}"
            findViewById<XEditText>(R.id.xet_detail).setTextEx(info.address)

            // Seeding selectAddress lets an unchanged edit pass checkInput without reopening the
            // picker. Null parts become empty strings, so a province of "A" with a null city and
            // area gives ("A", "", "").
            selectAddress = AddressOperate(info.province ?: "", info.city ?: "", info.area ?: "")
        } ?: let {
            //新增地址
            titleView.setCenterTitle(RWrapper.getString(R.string.add_address))
        }
        addListeners()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs once, and only when adding: the flag stops later focus gains, such as returning
        // from the picker, from raising the keyboard again.
        if (hasFocus && addressInfo == null && !isAutoShowedKeyboard) {
            //新增的时候，呼出键盘
            launch {
                findViewById<XEditText>(R.id.xet_people).requestFocus()
                // The 100 ms pause gives the requested focus time to settle before the soft input
                // is shown.
                delay(100)
                isAutoShowedKeyboard = true
                ViewUtils.showSoftInputImplicitly(this@EditAddressActivity, findViewById<XEditText>(R.id.xet_people), true)
            }

        }
    }

    private fun addListeners() {
        //选择地址
        findViewById<LinearLayout>(R.id.view_area).clickWithTrigger {
            showAddressPicker()
        }
        //确认
        findViewById<Button>(R.id.btn_sure).clickWithTrigger {
            saveAddress()
        }
        //删除地址
        findViewById<Button>(R.id.btn_delete).clickWithTrigger {
            showDeleteDialog()
        }
    }

    private fun showDeleteDialog() {
        // The dialog's cancel slot is labeled with the delete text and wired to deleteAddress, so
        // that button confirms the deletion.
        DialogWrapper.Builder(
            activity = this,
            content = RWrapper.getString(R.string.delete_address_hint),
            cancelText = RWrapper.getString(R.string.delete),
            cancelAction = { deleteAddress() }).show()
    }

    //删除地址
    private fun deleteAddress() {
        // The dialog can only be reached in edit mode, but this guard keeps the later
        // addressInfo!! from throwing.
        if (addressInfo == null) {
            //防止空指针
            ToastWrapper.showToast(RWrapper.getString(R.string.data_error))
            return
        }
        // The handler passed in dismisses the loading view when the request throws, so it does not
        // stay on screen.
        launch(NetCoroutineException { LoadingWrapper.instance.dismiss() }) {
            LoadingWrapper.instance.show(this@EditAddressActivity)
            val result =
                Api.api(IAddressApi::class.java).deleteAddress(addressInfo!!.id)
            LoadingWrapper.instance.dismiss()
            if (result.isSuccess(true)) {
                ToastWrapper.showToast(RWrapper.getString(R.string.delete_success))
                setResult(Activity.RESULT_OK)
                // Closing through onBackPressed also hides the keyboard; RESULT_OK tells the list
                // screen to reload.
                onBackPressed()
            }
        }
    }

    //保存地址
    private fun saveAddress() {
        // Invalid input shows a toast from checkInput and sends no request.
        if (!checkInput()) {
            return
        }
        launch(NetCoroutineException { LoadingWrapper.instance.dismiss() }) {
            //按照地址信息是否为空 决定保存是新增还是更新
            val nameStr = findViewById<XEditText>(R.id.xet_people).getTextTrimmed()
            val phoneStr = findViewById<XEditText>(R.id.xet_phone).getTextTrimmed()
            //编辑模式下，没选择的部分沿用原来的地址
            val provinceStr: String = selectAddress?.province ?: addressInfo?.province ?: ""
            val cityStr: String = selectAddress?.city ?: addressInfo?.city ?: ""
            val areaStr: String = selectAddress?.area ?: addressInfo?.area ?: ""
            val detailStr = findViewById<XEditText>(R.id.xet_detail).getTextTrimmed()
            //先默认添加或保存后地址都是默认地址
            val req =
                AddAddressReq(
                    nameStr,
                    phoneStr,
                    provinceStr,
                    cityStr,
                    areaStr,
                    detailStr,
                    1
                )
            // The same request body goes to update, keyed by the existing id, when editing, or to
            // add when creating.
            val result = if (addressInfo != null) {
                Api.api(IAddressApi::class.java).updateAddress(addressInfo!!.id, req)
            } else {
                Api.api(IAddressApi::class.java).addAddress(req)
            }
            // On failure the screen stays open so the user can retry.
            if (result.isSuccess(true)) {
                ToastWrapper.showToast(RWrapper.getString(R.string.save_success))
                //设置返回地址列表更新数据
                setResult(Activity.RESULT_OK)
                onBackPressed()
            }
        }
    }

    /**
     * Checks run in order: name, phone present, phone format, region, detail. Only the first
     * failure shows a toast; an all-blank form reports just the missing name.
     */
    private fun checkInput(): Boolean {
        if (findViewById<XEditText>(R.id.xet_people).getTextTrimmed().isEmpty()) {
            ToastWrapper.showToast(RWrapper.getString(R.string.address_name_hint))
            return false
        }
        if (findViewById<XEditText>(R.id.xet_phone).getTextTrimmed().isEmpty()) {
            ToastWrapper.showToast(RWrapper.getString(R.string.address_phone_hint))
            return false
        }
        if (!findViewById<XEditText>(R.id.xet_phone).getTextTrimmed().isMobileNum()) {
            ToastWrapper.showToast(RWrapper.getString(R.string.account_account_correct_hint))
            return false
        }
        val areaTV = findViewById<TextView>(R.id.tv_area)
        // Text in the area view alone is not enough; a region must also be held in selectAddress.
        if (areaTV.text.isEmpty() || selectAddress == null) {
            ToastWrapper.showToast(RWrapper.getString(R.string.address_area_hint))
            return false
        }
        if (findViewById<XEditText>(R.id.xet_detail).getTextTrimmed().isEmpty()) {
            ToastWrapper.showToast(RWrapper.getString(R.string.address_detail_hint))
            return false
        }
        return true
    }


    /**
     * 三级地址选择器
     */
    private var addressPicker: OptionsPickerView<String>? = null

    /* 选择地址 */
    private var selectAddress: AddressOperate? = null
    /**
     * The keyboard is hidden first so it does not cover the picker.
     */
    private fun showAddressPicker() {
        hiddenKeyboard()
        // Callback handed to the picker: it stores the chosen region and writes it into the area
        // view.
        val block: (AddressOperate) -> Unit = { address ->
            //记录选中的地址
            selectAddress = address
            //更新到界面
            val areaTV = findViewById<TextView>(R.id.tv_area)
            areaTV.text = " ${address.province}  ${address.city}  ${address.area}"
        }
        // The picker is built once per screen and reused on later taps, which keeps the earlier
        // selection state.
        val addressPicker = addressPicker
        if (addressPicker != null) {
            addressPicker.show()
            return
        }
        // The first use loads the picker data inside a coroutine with a loading view; the picker
        // is created and shown only after initPicker returns.
        if (!AddressPicker.instance.isInitPicker()) {
            launch {
                //如果选择地址器没有初始化，则先初始化
                LoadingWrapper.instance.show(this@EditAddressActivity)
                AddressPicker.instance.initPicker()
                LoadingWrapper.instance.dismiss()
                //初始化完成后再调用显示
                this@EditAddressActivity.addressPicker = AddressPicker.instance
                    .addressPicker(this@EditAddressActivity, block)
                this@EditAddressActivity.addressPicker?.show()
            }
        } else {
            // Data already loaded, so the picker is built and shown at once.
            this.addressPicker = AddressPicker.instance.addressPicker(this, block)
            this.addressPicker?.show()
        }
    }

    override fun initTitleView(titleView: ITitleView) {
        super.initTitleView(titleView)
        this.titleView = titleView
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super, so it also applies to the programmatic calls made after save and
        // delete.
        hiddenKeyboard()
    }

    override fun onStop() {
        super.onStop()
        // Keeps the keyboard from staying up when the screen leaves the foreground.
        hiddenKeyboard()
    }

    private fun hiddenKeyboard() {
        // Clearing focus from all three fields means none of them can pull the keyboard back.
        findViewById<XEditText>(R.id.xet_detail).clearFocus()
        findViewById<XEditText>(R.id.xet_people).clearFocus()
        findViewById<XEditText>(R.id.xet_phone).clearFocus()
        // The detail field serves only as the view handed to the call; passing false hides the
        // soft input.
        ViewUtils.showSoftInput(this, findViewById<XEditText>(R.id.xet_detail), false)
    }

    companion object {

        private const val KEY_ADDRESS_INFO = "KeyAddressInfo"

        /**
         * 进入添加或编辑地址界面
         * @param act Activity
         * @param info 地址信息
         * @param requestCode 请求码
         */
        fun enter(act: Activity, info: AddressInfo? = null, requestCode: Int) {
            val intent = Intent(act, EditAddressActivity::class.java).also {
                it.putExtra(KEY_ADDRESS_INFO, info)
            }
            // Started for a result so the caller learns of a save or delete through RESULT_OK.
            ActWrapper.startActivityForResult(act, intent, requestCode)
        }
    }
}
