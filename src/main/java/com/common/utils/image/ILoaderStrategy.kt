/*
 * Contract ImageLoader delegates to: loading options, clearing memory and disk caches.
 */
package com.common.utils.image

interface ILoaderStrategy {
    fun loadImage(loaderOptions: ImageLoaderOptions)

    fun clearMemoryCache()

    fun clearDiskCache()
}
