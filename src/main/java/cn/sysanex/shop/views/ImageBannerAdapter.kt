/*
 * Shows BannerInfo images in a banner carousel, each page an ImageView that fills the page. Images
 * load through Glide at the fixed width and height given to the constructor. They are
 * center-cropped and, when isRadius is set, given rounded corners.
 */
package cn.sysanex.shop.views

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import cn.sysanex.shop.R
import cn.sysanex.shop.api.bean.BannerInfo

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lanravio.lib.base.DensityUtil
import com.lanravio.lib.base.wrapper.RWrapper
import com.lanravio.lib.views.GlideApp
import com.youth.banner.adapter.BannerAdapter

class ImageBannerAdapter(private val context: Context,
                         items: List<BannerInfo>,
                         private val width: Int,
                         private val height: Int,
                         private val isRadius: Boolean = false)
    : BannerAdapter<BannerInfo, ImageBannerAdapter.BannerViewHolder>(items) {

    /**
     * Both request options are built once per adapter and reused for every bound page; the rounded
     * one cuts corners of 10 dp converted to pixels.
     */
    private val optionsRounded: RequestOptions = RequestOptions().transform(CenterCrop(), RoundedCorners(DensityUtil.dp2px(10f)))
    private val optionsCenter: RequestOptions = RequestOptions().transform(CenterCrop())

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder =
            BannerViewHolder(ImageView(context).apply {
                // The image fills the whole banner page.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // Glide already crops to the requested size, so stretching to the view only
                // distorts when the view's aspect ratio differs from width to height.
                scaleType = ImageView.ScaleType.FIT_XY
            })

    /**
     * A null holder binds nothing; the gray placeholder shows while the image loads.
     */
    override fun onBindView(holder: BannerViewHolder?, data: BannerInfo?, position: Int, size: Int) {
        holder?.imv?.let {
            GlideApp.with(context)
                    .load(data?.image ?: "")
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(RWrapper.getDrawable(R.color.gray))
                    .override(width, height)
                    .apply(if (isRadius) optionsRounded else optionsCenter)
                    .into(it)
        }
    }

    class BannerViewHolder(val imv: ImageView): RecyclerView.ViewHolder(imv)
}
