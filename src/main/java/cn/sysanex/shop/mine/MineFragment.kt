/*
 * Shows the signed-in user's profile tab, with the balance, avatar and nickname taken from
 * UserInfoManager's cached user, and taps that open the edit, consume, provide, address and
 * settings screens. initViews styles the bars against the title view, paints the cached values,
 * then wires the taps. Each time the tab becomes visible, and after the edit screen returns
 * RESULT_OK, the user is fetched again from the account API, stored in UserInfoManager, and the
 * views are repainted from that shared cache.
 */
package cn.sysanex.shop.mine

import android.app.Activity
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.sysanex.shop.R
import cn.sysanex.shop.address.AddressesActivity
import cn.sysanex.shop.api.Api
import cn.sysanex.shop.api.UserInfoManager
import cn.sysanex.shop.api.interfaces.IAccountApi
import cn.sysanex.shop.api.isSuccess
import cn.sysanex.shop.mine.consume.ConsumeListActivity
import cn.sysanex.shop.mine.consume.OfflineConsumeActivity
import cn.sysanex.shop.mine.consume.OnlineConsumeActivity
import cn.sysanex.shop.mine.provide.ProvideListActivity

import com.lanravio.lib.base.BaseFragment
import com.lanravio.lib.base.clickWithTrigger
import com.lanravio.lib.base.wrapper.ActWrapper
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.network.NetCoroutineException
import com.lanravio.lib.views.DefaultTitleView
import com.lanravio.lib.views.GlideApp
import com.gyf.barlibrary.ImmersionBar

import kotlinx.coroutines.launch

class MineFragment : BaseFragment() {

    companion object {
        /**
         * Passed with the edit screen launch so that onActivityResult can pick out its result.
         * Results with any other code are ignored.
         */
        const val REQUEST_CODE_EDIT = 10

        @JvmStatic
        fun newInstance(titleId: String = ""): MineFragment {
            return MineFragment().apply {
            }
        }
    }

    override fun initViews(rootView: View) {
        // Marks the title view as the status bar area, with light status bar text and a white
        // navigation bar.
        ImmersionBar.with(this)
                .titleBar(view!!.findViewById<DefaultTitleView>(R.id.view_title))
                .statusBarDarkFont(false)
                .navigationBarColor(R.color.white)
                .init()
        // Paints the cached values first, so the tab shows something before the asynchronous fetch
        // in loadUserInfo replies.
        updateUserInfo()
        addListeners()
    }

    private fun updateUserInfo() {
        // With no cached user or wallet the balance falls back to 0.0f, so the format string
        // always gets a number. The result is parsed as HTML, so markup in last_score renders as
        // styled text.
        view!!.findViewById<TextView>(R.id.tv_score).text = Html.fromHtml(RWrapper.getString(R.string.last_score, UserInfoManager.instance.userInfo?.wallet?.balance
                ?: 0.0f))
        GlideApp
                .with(this)
                .load(UserInfoManager.instance.userInfo?.avatar
                        ?: RWrapper.getColor(R.color.gray))
                .placeholder(RWrapper.getDrawable(R.drawable.icon_default_header))
                .error(RWrapper.getDrawable(R.drawable.icon_default_header))
                .circleCrop()
                .into(view!!.findViewById<ImageView>(R.id.imv_header))
        // A missing nickname sets empty text rather than keeping an older name on screen.
        view!!.findViewById<TextView>(R.id.tv_user_name).text = UserInfoManager.instance.userInfo?.nickname
                ?: ""
    }

    private fun addListeners() {

        // clickWithTrigger ignores repeat taps within 600 ms, so a double tap cannot open a screen
        // twice.
        view!!.findViewById<TextView>(R.id.tv_edit).clickWithTrigger {
            // Once the fragment is detached, activity is null and the tap throws instead of
            // launching anything.
            ActWrapper.startActivityForResult(activity ?: throw NullPointerException(), EditUserActivity::class.java, REQUEST_CODE_EDIT)
        }

        view!!.findViewById<TextView>(R.id.tv_consume).clickWithTrigger {
            ActWrapper.startActivity(activity ?: throw NullPointerException(), ConsumeListActivity::class.java)
        }

        view!!.findViewById<TextView>(R.id.tv_detail).clickWithTrigger {
            ActWrapper.startActivity(activity ?: throw NullPointerException(), ProvideListActivity::class.java)
        }

        view!!.findViewById<LinearLayout>(R.id.view_consume).clickWithTrigger {
            ActWrapper.startActivity(activity ?: throw NullPointerException(), OfflineConsumeActivity::class.java)
        }

        view!!.findViewById<LinearLayout>(R.id.view_order).clickWithTrigger {
            ActWrapper.startActivity(activity ?: throw NullPointerException(), OnlineConsumeActivity::class.java)
        }

        view!!.findViewById<LinearLayout>(R.id.view_setting).clickWithTrigger {
            ActWrapper.startActivity(activity ?: throw NullPointerException(), SettingActivity::class.java)
        }
        view!!.findViewById<LinearLayout>(R.id.view_address).clickWithTrigger {
            ActWrapper.startActivity(activity ?: throw NullPointerException(), AddressesActivity::class.java)
        }
    }

    override fun onUserVisible() {
        super.onUserVisible()
        // Fetches again on every visibility, so changes made on other screens show when the user
        // returns to this tab.
        loadUserInfo()
    }

    private fun loadUserInfo() {
        launch(NetCoroutineException()) {
            @Suppress("BlockingMethodInNonBlockingContext")
            val response = Api.api(IAccountApi::class.java).userInfo()
            // Only a successful reply with non-null data touches the cache and views. On failure
            // the values painted earlier stay.
            if (response.isSuccess(true)) {
                response.data?.also {
                    // Stored before repainting because updateUserInfo reads only from
                    // UserInfoManager, never from the response.
                    UserInfoManager.instance.injectUserInfo(it)
                    updateUserInfo()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A saved profile comes back through MainActivity, which hands results to the shown tab.
        if (requestCode == REQUEST_CODE_EDIT && resultCode == Activity.RESULT_OK) {
            loadUserInfo()
        }
    }

    override fun contentViewLayoutId(): Int {
        // This layout must hold every view id looked up above, since each lookup is used without a
        // null check.
        return R.layout.fragment_mine
    }
}
