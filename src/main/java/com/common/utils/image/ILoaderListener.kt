package com.common.utils.image

import android.graphics.drawable.Drawable

/**
 * Callbacks used instead of a target view when loaderListener is set on the options.
 */
interface ILoaderListener {
    /**
     * 资源加载完毕回调
     */
    fun onResourceReady(resource: Drawable?)

    /**
     * 资源加载失败回调
     */
    fun onLoadFailed()
}
