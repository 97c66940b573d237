/*
 * Implements the loader strategy with Glide's generated API. It turns one ImageLoaderOptions into
 * a Glide request, then applies the placeholder, the error image and the transformation. The
 * result goes either to the options' listener or to an ImageView. Cache clearing uses the Glide
 * instance for appContext, and a disk clear started on the main thread runs on a private
 * single-thread executor. loadImage and clearMemoryCache throw if appContext is null.
 */
package com.common.utils.image

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Looper
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.common.utils.android.appContext

import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class GlideLoader : ILoaderStrategy {

    /**
     * Created on the first disk clear made from the main thread and reused after that; one worker
     * with an unbounded queue runs the clears one at a time.
     */
    private var service: ExecutorService? = null

    @SuppressLint("CheckResult")
    override fun loadImage(loaderOptions: ImageLoaderOptions) {
        // Only one source is used, checked in the order url, file, uri, drawable. If all four are
        // null, the last branch loads a null drawable.
        val request: GlideRequest<Drawable> = when {
            loaderOptions.url != null -> {
                GlideApp.with(appContext!!).load(loaderOptions.url)
            }
            loaderOptions.file != null -> {
                GlideApp.with(appContext!!).load(loaderOptions.file)
            }
            loaderOptions.uri != null -> {
                GlideApp.with(appContext!!).load(loaderOptions.uri)
            }
            else -> {
                GlideApp.with(appContext!!).load(loaderOptions.drawable)
            }
        }

        // -1 means no resource id was set, so the drawable form is used instead, even when that
        // drawable is null.
        if (loaderOptions.placeholderId != -1) {
            request.placeholder(loaderOptions.placeholderId)
        } else {
            request.placeholder(loaderOptions.placeholderDrawable)
        }

        if (loaderOptions.errorId != -1) {
            request.error(loaderOptions.errorId)
        } else {
            request.error(loaderOptions.errorPlaceholder)
        }

        loaderOptions.bitmapTransformation?.run {
            request.transform(this)
        }

        // A listener takes priority, and targetView is then ignored.
        if (loaderOptions.loaderListener != null) {
            request.into(object : SimpleTarget<Drawable?>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable?>?
                ) {
                    loaderOptions.loaderListener!!.onResourceReady(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    loaderOptions.loaderListener!!.onLoadFailed()
                }
            })
        } else {
            // Without a listener, only an ImageView target gets the request; a null or other View
            // starts no load.
            when (val view = loaderOptions.targetView) {
                is ImageView -> {
                    request.into(view)
                }
            }
        }
    }

    override fun clearMemoryCache() {
        Glide.get(appContext!!).clearMemory()
    }

    override fun clearDiskCache() {
        try {
            // Glide's disk clear must not run on the main thread, so from there it is queued on
            // the executor; other threads clear in place.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (service == null) {
                    service = ThreadPoolExecutor(
                        1, 1, 0L,
                        TimeUnit.MILLISECONDS,
                        LinkedBlockingQueue()
                    )
                }

                service!!.execute { Glide.get(appContext!!).clearDiskCache() }
            } else {
                Glide.get(appContext!!).clearDiskCache()
            }
        } catch (e: Exception) {
            // Failures on the calling thread are only printed. An exception inside the executor
            // task is not caught here.
            e.printStackTrace()
        }
    }
}
