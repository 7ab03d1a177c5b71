/*
 * Shows an empty-state image, text and retry button inflated from view_empty, and picks its first
 * image by whether a network is available when the view is built. The constructor inflates the
 * layout into itself and looks up the three children before anything else touches them, because
 * every setter writes to them directly. Callers can later override the image, text and button, or
 * force a type with setEmptyType.
 */
package com.lanravio.lib.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.util.AttributeSet
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IntDef
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanravio.lib.base.wrapper.RWrapper
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

class EmptyView : ConstraintLayout {

    private val imvEmpty:ImageView
    private val tvEmpty:TextView

    private val btnRetry:Button

    companion object{
        private const val TYPE_NO_DATA      = 0
        private const val TYPE_NET_ERROR    = 1
    }

    constructor(context: Context) : this(context,null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        inflate(context, R.layout.view_empty,this)

        imvEmpty = findViewById(R.id.imv_empty)
        tvEmpty  = findViewById(R.id.tv_empty)

        btnRetry = findViewById(R.id.btn_retry)

        // Checked only once, at construction. Later connectivity changes do not update the image
        // unless setEmptyType is called again.
        val type = if(isNetworkConnected()){
            TYPE_NO_DATA
        }else{
            TYPE_NET_ERROR
        }

        setEmptyType(type)

    }

    private fun isNetworkConnected():Boolean{
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        // No active network counts as disconnected, so the net-error image is shown.
        return if(networkInfo!=null){
            networkInfo.isAvailable
        }else{
            false
        }
    }

    fun setEmptyType(@EmptyType  type:Int){
        // Only TYPE_NO_DATA gets the no-data image. Every other value, including out-of-range
        // ones, shows the net-error image.
        when(type){
            TYPE_NO_DATA    ->  imvEmpty.setImageDrawable(RWrapper.getDrawable(R.drawable.icon_no_data_empty))
            else            ->  imvEmpty.setImageDrawable(RWrapper.getDrawable(R.drawable.icon_net_error_empty))
        }
    }

    fun setOnClickLoadListener(clickListener:OnClickListener){
        // The load listener is attached to the image, not to the retry button.
        imvEmpty.setOnClickListener(clickListener)
    }

    fun setBtnVisible(visible:Int){
        btnRetry.visibility = visible
    }

    fun setBtnText(text:String){
        btnRetry.text = text
    }

    fun setBtnClickListener(listener: OnClickListener){
        btnRetry.setOnClickListener(listener)
    }

    fun setEmptyImg(drawable: Drawable){
        imvEmpty.setImageDrawable(drawable)
    }

    fun setEmptyText(text: String){
        tvEmpty.text = text
    }

    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
    @IntDef(EmptyView.TYPE_NO_DATA, EmptyView.TYPE_NET_ERROR)
    annotation class EmptyType

}
