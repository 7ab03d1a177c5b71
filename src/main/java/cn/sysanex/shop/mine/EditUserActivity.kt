/*
 * Lets the user change the avatar, sex and nickname of the stored user. onCreate fills the form
 * from UserInfoManager and wires the avatar tap to a camera-permission check and then the Matisse
 * picker. onActivityResult keeps the first picked path in localPhoto and previews it. The title
 * bar's save action runs save in a coroutine: checkParams stops an unchanged form, a picked photo
 * is uploaded first to get photoUrl, then updateUser sends the fields with fallbacks to the stored
 * values. On success the screen returns RESULT_OK and closes, and the keyboard is hidden on back
 * and on stop.
 */
package cn.sysanex.shop.mine

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaScannerConnection
import android.os.Bundle
import cn.sysanex.shop.R
import cn.sysanex.shop.account.KeyboardScrollAnimListener
import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.UserInfoManager
import cn.sysanex.shop.api.business.UpdateUserReq
import cn.sysanex.shop.api.interfaces.IAccountApi
import cn.sysanex.shop.api.isSuccess
import cn.sysanex.shop.configs.AppConfigs
import com.lanravio.lib.base.BaseActivity
import com.lanravio.lib.base.clickWithTrigger
import com.lanravio.lib.base.interfaces.ITitleView
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.base.wrapper.ToastWrapper
import com.lanravio.lib.network.NetCoroutineException
import com.lanravio.lib.views.Glide4Engine
import com.lanravio.lib.views.GlideApp
import com.lanravio.lib.views.LoadingWrapper
import com.lanravio.lib.views.utils.ViewUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File
import kotlinx.android.synthetic.main.activity_eidt_user.*
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class EditUserActivity : BaseActivity() {
    /**
     * Path of the picked image; non-null means save uploads it first and checkParams counts it as
     * a change.
     */
    private var localPhoto: String? = null
    /**
     * Upload URL, set only when an upload succeeds, so a later failed upload leaves an earlier
     * value in place.
     */
    private var photoUrl: String? = null

    companion object {
        /**
         * Passed to forResult and matched in onActivityResult to recognise the picker's reply.
         */
        const val REQUEST_CODE_CHOOSE = 24
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eidt_user)
        immersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.red)?.navigationBarColor(R.color.white)?.init()
        KeyboardScrollAnimListener(view_root, view_name).apply { xet_name.setKeyboardListener(this) }
        xet_name.setTextEx(UserInfoManager.instance.userInfo?.nickname)
        // Any sex other than 1, including a missing user, preselects the girl button.
        rg_sex.check(if (UserInfoManager.instance.userInfo?.sex == 1) R.id.rb_boy else R.id.rb_girl)
        GlideApp.with(this)
            .load(UserInfoManager.instance.userInfo?.avatar)
            .placeholder(RWrapper.getDrawable(R.color.bg_gray))
            .error(RWrapper.getDrawable(R.drawable.icon_default_header))
            .circleCrop()
            .into(imv_header)
        imv_header.clickWithTrigger {
            // The picker opens only when permission is granted; a denial does nothing.
            checkRunPermission(AppConfigs.cameraPermission(), false) { isGranted ->
                if (isGranted) selectImage()
            }
        }
    }

    /**
     * Opens a single-image picker with in-picker camera capture stored through the given file
     * provider authority; the reply arrives in onActivityResult under REQUEST_CODE_CHOOSE.
     */
    fun selectImage() {
        Matisse.from(this)
            .choose(MimeType.ofImage(), false)
            .showSingleMediaType(true)
            .countable(true)
            .capture(true)
            .captureStrategy(CaptureStrategy(true, "cn.sysanex.shop.fileprovider", "shop"))
            .maxSelectable(1)
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.85f)
            .imageEngine(Glide4Engine())
            .originalEnable(true)
            .maxOriginalSize(10)
            .autoHideToolbarOnSingleTap(true)
            .forResult(REQUEST_CODE_CHOOSE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored, keeping any earlier localPhoto.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE) {
            val list = Matisse.obtainPathResult(data)
            val newList = ArrayList<String>()
            list?.run {
                for (i in indices) {
                    val photoPath = get(i)
                    // Each path is scanned so the media store picks up photos taken with the
                    // camera.
                    MediaScannerConnection.scanFile(
                        this@EditUserActivity,
                        arrayOf(photoPath),
                        null,
                        null
                    )
                    newList.add(photoPath)
                }
            }

            // Only the first path is used; an empty or null result keeps the current preview.
            if (newList.isNotEmpty()) {
                localPhoto = newList[0]
                GlideApp.with(this)
                    .load(localPhoto)
                    .placeholder(RWrapper.getDrawable(R.color.bg_gray))
                    .error(RWrapper.getDrawable(R.color.gray))
                    .circleCrop()
                    .into(imv_header)
            }
        }
    }

    /**
     * The handler's errorBlock dismisses the loading dialog if the coroutine fails, so the dialog
     * does not stay up.
     */
    private fun save() = launch(NetCoroutineException(errorBlock = {
        LoadingWrapper.instance.dismiss()
    })) {
        // Returns before the dialog is shown, so an unchanged form gives no feedback.
        if (!checkParams()) return@launch
        LoadingWrapper.instance.show(this@EditUserActivity, RWrapper.getString(R.string.user_saving), false)
        localPhoto?.run {
            // The filename is the last path segment, e.g. /sdcard/DCIM/a.jpg gives a.jpg, sent in
            // the multipart part named file.
            val fileName = substringAfterLast("/")
            val file = File(this)
            val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            val body = MultipartBody.Part.createFormData("file", fileName, requestFile)
            val result = Api.api(IAccountApi::class.java).uploadPhoto(listOf(body))
            // A failed upload is silent; the avatar below falls back to photoUrl's old value or
            // the stored avatar.
            if (result.isSuccess()) {
                photoUrl = result.data?.url
            }
        }
        // A null avatar becomes an empty string in the request.
        val avatar = if (photoUrl.isNullOrEmpty()) UserInfoManager.instance.userInfo?.avatar else photoUrl
        val sex = if (rb_boy.isChecked) 1 else 0
        // An empty trimmed name keeps the stored nickname instead of clearing it.
        val nickName = if (xet_name.getTextTrimmed().isEmpty()) UserInfoManager.instance.userInfo?.nickname else xet_name.getTextTrimmed()
        // A failed reply shows the server's message and keeps the screen open.
        val result = Api.api(IAccountApi::class.java).updateUser(UpdateUserReq(avatar ?: "", sex, nickName ?: ""))
        // Dismissed before the result check so the dialog closes on both outcomes.
        LoadingWrapper.instance.dismiss()
        if (!result.isSuccess(true)) return@launch
        ToastWrapper.showToast(RWrapper.getString(R.string.save_success))
        setResult(Activity.RESULT_OK)
        onBackPressed()
    }

    /**
     * Returns false only when no photo was picked, the sex button matches the stored sex and the
     * trimmed name equals the stored nickname; e.g. stored sex 1, boy checked and same name stops
     * the save. An emptied name counts as a change, and save then resends the stored nickname.
     */
    private fun checkParams(): Boolean {
        val isMaleChecked = (rb_boy.isChecked)
        val isMale = (UserInfoManager.instance.userInfo?.sex == 1)
        if (localPhoto.isNullOrEmpty() && isMaleChecked == isMale) {
            if (xet_name.getTextTrimmed() == UserInfoManager.instance.userInfo?.nickname) return false
        }
        return true
    }

    override fun initTitleView(titleView: ITitleView) {
        super.initTitleView(titleView)
        titleView.setCenterTitle(RWrapper.getString(R.string.mine_user_info))
        titleView.setRightText(RWrapper.getString(R.string.save))
        titleView.setOnRightClickListener { save() }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        hiddenKeyboard()
    }

    override fun onStop() {
        super.onStop()
        hiddenKeyboard()
    }

    /**
     * Clears focus, then asks ViewUtils to hide the soft input for the name field; used on back
     * and on stop.
     */
    private fun hiddenKeyboard() {
        xet_name.clearFocus()
        ViewUtils.showSoftInput(this, xet_name, false)
    }
}
