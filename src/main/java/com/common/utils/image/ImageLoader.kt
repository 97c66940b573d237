/*
 * Singleton entry point. The load overloads start a fresh ImageLoaderOptions, and its into call
 * comes back through loadOptions. loadOptions forwards the options to the strategy registered with
 * setDefaultImageLoader. That strategy must be set before into or either cache clear is called, or
 * a RuntimeException is thrown.
 */
package com.common.utils.image

import android.graphics.drawable.Drawable
import android.net.Uri

import java.io.File

class ImageLoader private constructor() {

    /**
     * The strategy lives in the companion, so it is shared state, read by every call from any
     * thread without locking.
     */
    companion object {
        /**
         * 默认图片加载器
         */
        private var loaderStrategy: ILoaderStrategy? = null
            private set

        // The getter is renamed on the JVM so it does not clash with getInstance() below.
        @get:JvmName("instance")
        val instance: ImageLoader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // Built on first access; synchronized mode makes concurrent first reads get the same
            // object.
            ImageLoader()
        }

        @JvmStatic
        fun getInstance(): ImageLoader = instance
    }

    /**
     * 设置默认图片加载器
     */
    fun setDefaultImageLoader(imageLoader: ILoaderStrategy?) {
        // Null is ignored and keeps the earlier strategy, so a strategy cannot be removed once
        // set.
        if (imageLoader != null) {
            loaderStrategy = imageLoader
        }
    }

    /**
     * Each call returns a new options object that is not kept here; nothing loads until into is
     * called on it.
     */
    fun load(url: String?): ImageLoaderOptions {
        return ImageLoaderOptions().load(url)
    }

    fun load(file: File): ImageLoaderOptions {
        return ImageLoaderOptions().load(file)
    }

    fun load(drawable: Drawable): ImageLoaderOptions {
        return ImageLoaderOptions().load(drawable)
    }

    fun load(uri: Uri): ImageLoaderOptions {
        return ImageLoaderOptions().load(uri)
    }

    /**
     * 清除内存缓存
     */
    fun clearMemoryCache() {
        if (loaderStrategy == null) throw RuntimeException("you must init default image loader by method setDefaultImageLoader first!")
        loaderStrategy!!.clearMemoryCache()
    }

    /**
     * 清除磁盘缓存
     */
    fun clearDiskCache() {
        if (loaderStrategy == null) throw RuntimeException("you must init default image loader by method setDefaultImageLoader first!")
        loaderStrategy!!.clearDiskCache()
    }

    fun loadOptions(loaderOptions: ImageLoaderOptions) {
        if (loaderStrategy == null) throw RuntimeException("you must init default image loader by method setDefaultImageLoader first!")
        loaderStrategy!!.loadImage(loaderOptions)
    }
}
