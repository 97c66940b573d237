/*
 * Implements PictureSelector's ImageEngine with Glide, handed out as one lazily created shared
 * instance through createGlideEngine. Plain loads go straight into the ImageView. The callback
 * variant loads a bitmap through its own target, so the picker's loading indicator is shown when
 * the load starts and hidden when it ends. Folder and grid thumbnails are decoded at fixed sizes
 * and center-cropped.
 */
package com.pelvilin.lib.common.business.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ImageViewTarget
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * PictureSelector 的 Glide 图片加载引擎
 */
class GlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?,
        callback: OnImageCompleteCallback?
    ) {
        // This path always shows the image in the ordinary ImageView and hides the long-image
        // view.
        longImageView?.visibility = View.GONE
        imageView.visibility = View.VISIBLE
        Glide.with(context).asBitmap().load(url).into(object : ImageViewTarget<Bitmap>(imageView) {
            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                callback?.onShowLoading()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // Hiding the indicator on failure keeps it from spinning forever.
                callback?.onHideLoading()
            }

            // The callback hides the indicator for every resource set here, but only a non-null
            // bitmap replaces the shown image.
            override fun setResource(resource: Bitmap?) {
                callback?.onHideLoading()
                if (resource != null) {
                    imageView.setImageBitmap(resource)
                }
            }
        })
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // Folder covers are decoded at 180x180 and grid cells at 200x200, both cropped to fill.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
    }

    companion object {
        /**
         * by lazy is synchronized by default, so concurrent callers share one engine.
         */
        private val instance by lazy { GlideEngine() }

        @JvmStatic
        fun createGlideEngine(): GlideEngine = instance
    }
}
