package com.lanravio.lib.base.wrapper

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import com.lanravio.lib.base.R

/**
 * 描述：activity 公用跳转方法，包含版本适配
 */
object ActWrapper {

    /**
     * 一般跳转动画
     *
     * @param activity
     * @param clazz 目标 activity
     */
    fun startActivity(activity: Activity, clazz: Class<out Activity>) {
        // Builds an explicit intent for clazz and delegates, so the default enter/exit animation
        // pair applies.
        startActivity(activity, Intent(activity, clazz))
    }

    /**
     * 一般跳转动画
     *
     * @param activity
     * @param intent 目标
     */
    fun startActivity(activity: Activity, intent: Intent) {
        // requestCode -1 means no result is expected, and onActivityResult is not called for a
        // negative code.
        startActivityForResult(
            activity,
            null,
            RWrapper.getString(R.string.default_transition_name),
            intent,
            -1
        )
    }

    /**
     * 共享元素动画
     *
     * @param activity
     * @param sharedElement
     * @param intent 目标
     */
    fun startActivity(activity: Activity, sharedElement: View, intent: Intent) {
        // Uses the default transition name, so the target activity's shared view must carry the
        // same transitionName for the scene transition to match.
        startActivityForResult(
            activity,
            sharedElement,
            RWrapper.getString(R.string.default_transition_name),
            intent,
            -1
        )
    }

    /**
     * 共享元素动画
     *
     * @param activity
     * @param sharedElement
     * @param clazz 目标 activity
     */
    fun startActivity(
        activity: Activity,
        sharedElement: View,
        clazz: Class<out Activity>
    ) {
        startActivityForResult(
            activity,
            sharedElement,
            RWrapper.getString(R.string.default_transition_name),
            Intent(activity, clazz),
            -1
        )
    }

    /**
     * 共享元素动画，自定义 sharedElementName
     *
     * @param activity
     * @param sharedElement
     * @param sharedElementName 共享元素名字，不惜与目标 activity 中共享元素名字保持一直
     * @param intent 目标 activity
     */
    fun startActivity(
        activity: Activity,
        sharedElement: View,
        sharedElementName: String,
        intent: Intent
    ) {
        // sharedElementName must equal the transitionName set on the matching view in the target
        // activity, or no shared-element transition is run.
        startActivityForResult(
            activity,
            sharedElement,
            sharedElementName,
            intent,
            -1
        )
    }

    /**
     * 一般跳转动画
     *
     * @param activity
     * @param clazz 目标 activity
     * @param requestCode
     */
    fun startActivityForResult(
        activity: Activity,
        clazz: Class<out Activity>,
        requestCode: Int
    ) {
        startActivityForResult(activity, Intent(activity, clazz), requestCode)
    }

    /**
     * 一般跳转动画
     *
     * @param activity
     * @param intent 目标
     * @param requestCode
     */
    fun startActivityForResult(activity: Activity, intent: Intent, requestCode: Int) {
        startActivityForResult(activity, null, intent, requestCode)
    }

    /**
     * 共享元素动画
     *
     * @param activity
     * @param sharedElement
     * @param intent 目标
     * @param requestCode
     */
    fun startActivityForResult(
        activity: Activity,
        sharedElement: View?,
        intent: Intent,
        requestCode: Int
    ) {
        startActivityForResult(
            activity,
            sharedElement,
            RWrapper.getString(R.string.default_transition_name),
            intent,
            requestCode
        )
    }

    /**
     * 共享元素动画
     *
     * @param activity
     * @param sharedElement
     * @param sharedElementName 共享元素名字，不惜与目标 activity 中共享元素名字保持一直
     * @param intent 目标 activity
     * @param requestCode
     */
    fun startActivityForResult(
        activity: Activity,
        sharedElement: View?,
        sharedElementName: String,
        intent: Intent,
        requestCode: Int
    ) {
        // ActivityOptions bundles are only used from API 21 up; older devices fall back to
        // overridePendingTransition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A non-null view selects a scene transition; null falls back to the custom enter/exit
            // animation pair.
            val options = if (null != sharedElement) {
                // 共享元素
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    activity,
                    sharedElement,
                    sharedElementName
                )
            } else {
                ActivityOptionsCompat.makeCustomAnimation(
                    activity,
                    R.anim.act_enter_trans,
                    R.anim.act_exit_trans
                )
            }
            activity.startActivityForResult(intent, requestCode, options.toBundle())
        } else {
            activity.startActivityForResult(intent, requestCode)
            // Must run right after startActivityForResult, because overridePendingTransition only
            // affects the transition just started.
            activity.overridePendingTransition(R.anim.act_enter_trans, R.anim.act_exit_trans)
        }
    }

    /**
     * 被启动的 activity 为通见的 activity，被点击的 view 出现放大效果后启动后者
     *
     * @param activity
     * @param sharedElement
     * @param intent 目标
     */
    fun startActivityScaleAnim(
        activity: Activity,
        sharedElement: View,
        intent: Intent
    ) {
        startActivityForResultScaleAnim(activity, sharedElement, intent, -1)
    }

    /**
     * 被启动的 activity 为通见的 activity，被点击的 view 出现放大效果后启动后者
     *
     * @param activity
     * @param sharedElement
     * @param intent
     * @param requestCode
     */
    fun startActivityForResultScaleAnim(
        activity: Activity, sharedElement: View, intent: Intent,
        requestCode: Int
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Start offsets are relative to sharedElement; the scaling starts from its centre.
            val options = ActivityOptionsCompat.makeScaleUpAnimation(
                sharedElement, sharedElement.width / 2,
                sharedElement.height / 2, sharedElement.width, sharedElement.height
            )
            activity.startActivityForResult(intent, requestCode, options.toBundle())
        } else {
            // Below API 21 no animation options are passed and the system default transition
            // plays.
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * 在 {@link ActWrapper.startActivityForResultScaleAnim}
     * 的基础上，被启动的 activity 为秒开的 activity
     * */
    fun startActivityScaleUpAnim(
        activity: Activity, sharedElement: View, thumbnail: Bitmap,
        intent: Intent
    ) {
        startActivityForResultThumbnailScaleUpAnim(
            activity,
            sharedElement,
            thumbnail,
            intent,
            -1
        )
    }

    /**
     * 在 {@link ActWrapper.startActivityForResultScaleAnim}
     * 的基础上，被启动的 activity 为秒开的 activity
     * */
    fun startActivityForResultThumbnailScaleUpAnim(
        activity: Activity, sharedElement: View,
        thumbnail: Bitmap, intent: Intent, requestCode: Int
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The thumbnail bitmap is scaled up from half of sharedElement's position in its
            // parent, used as the offset inside sharedElement.
            val options = ActivityOptionsCompat.makeThumbnailScaleUpAnimation(
                sharedElement, thumbnail, (sharedElement.x / 2.0f).toInt(),
                (sharedElement.y / 2.0f).toInt()
            )
            activity.startActivityForResult(intent, requestCode, options.toBundle())
        } else {
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * 自定义跳转、退出动画
     * 动画布局如下/anim/act_enter_trans.xml，动画布局如下/anim/act_exit_trans.xml
     *
     * @param activity
     * @param intent 目标 activity
     * @param enterAnimId 目标 activity 的进入动画
     * @param exitAnimId 本身 activity 的退出动画
     */
    fun startActivityCustomAnim(
        activity: Activity, intent: Intent,
        enterAnimId: Int, exitAnimId: Int
    ) {
        startActivityForResultCustomAnim(
            activity,
            intent,
            enterAnimId,
            exitAnimId,
            -1
        )
    }

    /**
     * 自定义跳转、退出动画
     * 动画布局如下/anim/act_enter_trans.xml，动画布局如下/anim/act_exit_trans.xml
     *
     * @param activity
     * @param intent 目标 activity
     * @param enterAnimId 目标 activity 的进入动画
     * @param exitAnimId 本身 activity 的退出动画
     * @param requestCode
     */
    fun startActivityForResultCustomAnim(
        activity: Activity, intent: Intent,
        enterAnimId: Int, exitAnimId: Int, requestCode: Int
    ) {
        // enterAnimId animates the target activity and exitAnimId the current one; both must be
        // anim resource ids.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val options = ActivityOptionsCompat.makeCustomAnimation(
                activity,
                enterAnimId,
                exitAnimId
            )
            activity.startActivityForResult(intent, requestCode, options.toBundle())
        } else {
            activity.startActivityForResult(intent, requestCode)
            // Applied immediately after the start call, as the pre-API 21 equivalent of
            // makeCustomAnimation.
            activity.overridePendingTransition(enterAnimId, exitAnimId)
        }
    }
}
