/*
 * Mutable builder for one image request: a source, placeholder and error images, an optional
 * transformation, and a destination. Each setter returns this object for chaining. into ends the
 * chain by passing the object to the ImageLoader singleton and on to the registered strategy.
 * Setters that have alternative forms reset the other forms, so only one form stays in effect.
 */
package com.common.utils.image

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View

import androidx.annotation.DrawableRes

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.io.File

class ImageLoaderOptions {
    /**
     * Each load call leaves at most one of these four sources set; GlideLoader reads them in
     * declaration order.
     */
    var url: String? = null
    var file: File? = null
    var uri: Uri? = null
    var drawable: Drawable? = null

    /**
     * 占位图
     */
    var placeholderDrawable: Drawable? = null

    /**
     * 占位图
     */
    var placeholderId = -1

    /**
     * 错误占位图
     */
    var errorPlaceholder: Drawable? = null

    /**
     * 错误占位图
     */
    var errorId = -1

    /**
     * 形状
     */
    var bitmapTransformation: BitmapTransformation? = null
    /**
     * Used only when loaderListener is null, and only if it is an ImageView.
     */
    var targetView: View? = null
    /**
     * Set directly as a property, since no builder method sets it. When it is non-null, results go
     * here instead of to targetView.
     */
    var loaderListener: ILoaderListener? = null

    /**
     * A null url still clears the other sources. GlideLoader then skips the url, file and uri
     * branches and loads a null drawable.
     */
    fun load(url: String?): ImageLoaderOptions {
        this.url = url
        this.file = null
        this.drawable = null
        this.uri = null

        return this
    }

    fun load(file: File): ImageLoaderOptions {
        this.url = null
        this.file = file
        this.drawable = null
        this.uri = null

        return this
    }

    fun load(drawable: Drawable): ImageLoaderOptions {
        this.url = null
        this.file = null
        this.drawable = drawable
        this.uri = null

        return this
    }

    fun load(uri: Uri): ImageLoaderOptions {
        this.url = null
        this.file = null
        this.drawable = null
        this.uri = uri

        return this
    }

    /**
     * placeholderId -1 means use placeholderDrawable. So placeholder(d) followed by
     * placeholder(id) keeps only the id, and the reverse order keeps only d.
     */
    fun placeholder(@DrawableRes resourceId: Int): ImageLoaderOptions {
        this.placeholderId = resourceId
        this.placeholderDrawable = null
        return this
    }

    fun placeholder(drawable: Drawable?): ImageLoaderOptions {
        this.placeholderId = -1
        this.placeholderDrawable = drawable
        return this
    }

    /**
     * Same scheme as placeholder: -1 in errorId selects errorPlaceholder.
     */
    fun error(@DrawableRes resourceId: Int): ImageLoaderOptions {
        this.errorId = resourceId
        this.errorPlaceholder = null
        return this
    }

    fun error(drawable: Drawable?): ImageLoaderOptions {
        this.errorId = -1
        this.errorPlaceholder = drawable
        return this
    }

    /**
     * 裁剪方式
     */
    fun transform(bitmapTransformation: BitmapTransformation): ImageLoaderOptions {
        this.bitmapTransformation = bitmapTransformation
        return this
    }

    /**
     * Stores the view and starts the load at once. This throws RuntimeException if no strategy was
     * registered on ImageLoader.
     */
    fun into(view: View?) {
        targetView = view

        ImageLoader.instance.loadOptions(this)
    }

}
