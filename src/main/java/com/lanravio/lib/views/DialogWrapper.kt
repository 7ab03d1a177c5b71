/*
 * Builds and shows dialogs from a Builder's settings and keeps each live dialog under the
 * builder's uuid so it can be dismissed later. Builder.show passes the builder to the shared
 * instance. Its show picks the dialog class, fills the content, applies size, gravity and cancel
 * rules, then registers and shows the dialog. The dismiss listener unregisters the dialog, so
 * dialogMap holds only dialogs not yet dismissed. DialogType holds the type codes that select
 * content and gravity.
 */
package com.lanravio.lib.views

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.RecyclerView
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.views.dialog.DefaultListContentView
import com.lanravio.lib.views.dialog.IContentView
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.UUID
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

class DialogWrapper {

    companion object {
        /**
         * Created once on first access, under a lock. Every Builder.show goes through it, so
         * dialogMap is shared by all callers.
         */
        val instance : DialogWrapper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DialogWrapper()
        }
    }

    /**
     * 根据uuid保存对应的Builder
     */
    private val builderMap = HashMap<String,Builder>()

    /**
     * Keyed by the builder's uuid; an entry is removed when its dialog is dismissed.
     */
    private val dialogMap = HashMap<String,Dialog>()

    /**
     * Returns the builder's uuid, which is the key for dismiss. Showing the same builder twice
     * returns the same uuid, and the second dialog replaces the first in dialogMap.
     */
    fun show(builder: Builder):String{
        val activity = builder.activity
        if (activity==null){
            throw NullPointerException("start this dialog must in activity!!!")
        }

        // 是否底部
        val dialog = if(builder.isBottom){
            // Only isBottom chooses the dialog class. Whether the window sits at the bottom is
            // decided separately from type further down.
            BottomSheetDialog(activity,R.style.dialog)
        }else{
            AppCompatDialog(activity,R.style.dialog)
        }

        // 是否自定义view
        if((DialogType.TYPE_DIALOG_CUSTOM== builder.type || DialogType.TYPE_DIALOG_CUSTOM_BOTTOM==builder.type) && builder.customView!=null){
            // The custom view is used only when type is one of the two custom codes and customView
            // is set. A custom type with no view falls back to the default views below.
            dialog.setContentView(builder.customView)
        }else{
            // A non-null adapter selects the list view over the title/content view.
            val dialogView: IContentView = if(builder.adapter!=null){
                DefaultListContentView(activity)
            }else{
                DefaultDialogView(activity)
            }
            dialogView.updateByBuilder(builder)
            dialog.setContentView(dialogView.getView())
        }

        //set width
        val layoutParams = dialog.window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT

        //底部弹出
        if (DialogType.TYPE_BOTTOM==builder.type || DialogType.TYPE_DIALOG_CUSTOM_BOTTOM==builder.type){
            // Only TYPE_BOTTOM and TYPE_DIALOG_CUSTOM_BOTTOM move the window to the bottom; all
            // other types keep the default gravity.
            layoutParams!!.gravity = Gravity.BOTTOM
        }
        dialog.window?.attributes = layoutParams
        dialog.setCancelable(builder.isCancelable)
        //点空白区域是否可以消失
        dialog.setCanceledOnTouchOutside(builder.isCancelable)
        dialog.setOnDismissListener {
            builder.dismissAction()
            // Removal is by value, not by uuid. So when a builder was shown twice, dismissing the
            // older dialog leaves the newer one registered under the shared key.
            dialogMap.values.remove(dialog)
        }
        val uuid = builder.uuid()
        dialogMap[uuid] = dialog
        dialog.show()
        return uuid
    }

    /**
     * A uuid that is unknown or already dismissed finds no entry, and nothing happens.
     */
    fun dismiss(uuid: String){
        dialogMap[uuid]?.dismiss()
    }

    class Builder(
        // context
        val activity: Activity? = null,

        // 自定义view
        val customView: View? = null,

        // 主标题
        val title:String = "提示",

        // 内容
        val content:String = "内容",

        // 取消按钮文字（string资源）
        val cancelText: String = RWrapper.getString(R.string.cancel),

        // 确定按钮文字（string资源）
        val sureText: String = RWrapper.getString(R.string.sure),

        // 取消事件
        val cancelAction: () -> Unit = {},
        // 确认事件
        val sureAction: () -> Unit = {},

        // 可以传入adapter
        val adapter: RecyclerView.Adapter<*>? = null,

        // 展示类型
        @DialogType.IntDef
        var type:Int = DialogType.TYPE_TWO_BTN,
        // 是否可以点击空白区域取消掉dialog
        var isCancelable:Boolean = true,
        // 是否在最下方 默认是中间
        val isBottom:Boolean = false,

        var isClickedCancel: Boolean = true,

        // 底部dialog最大高度
        val bottomDialogMaxHeight:Int = 0,

        // dialog dismiss监听
        val dismissAction: () -> Unit = {}
    ){

        companion object {
            fun create(act: Activity):Builder = Builder(act)
        }

        private var uuid: String = ""
            get() {
                if (field.isEmpty()){
                    // Generated on first read and then kept. It is a random UUID with its four
                    // hyphens stripped, giving 32 hex characters instead of 36.
                    field = UUID.randomUUID().toString().replace(Regex("-"), "")
                }
                return field
            }

        fun uuid():String = uuid

        fun show():String = DialogWrapper.instance.show(this)

    }

    interface DialogType{

        @Retention(AnnotationRetention.SOURCE)
        @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
        @androidx.annotation.IntDef(TYPE_TWO_BTN, TYPE_CANCEL, TYPE_SURE, TYPE_NONE, TYPE_BOTTOM, TYPE_DIALOG_CUSTOM,
            TYPE_DIALOG_CUSTOM_BOTTOM
        )
        annotation class IntDef

        companion object {
            /**
             * 取消和确认按钮
             */
            const val TYPE_TWO_BTN      =   0
            /**
             * 只有取消按钮
             */
            const val TYPE_CANCEL       =   1
            /**
             * 只有确认按钮
             */
            const val TYPE_SURE         =   2
            /**
             * 没有按钮 只显示内容
             */
            const val TYPE_NONE         =   3
            /**
             * 底部弹出框
             */
            const val TYPE_BOTTOM       =   4
            /**
             * 自定义 无底部 默认屏幕弹出
             */
            const val TYPE_DIALOG_CUSTOM        = 5
            /**
             * 自定义 屏幕底部底部
             */
            const val TYPE_DIALOG_CUSTOM_BOTTOM = 6
        }

    }

}
