/*
 * Glide module declaration that makes Glide generate the GlideApp API used by GlideLoader.
 */
package com.common.utils.image

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyGlideModule : AppGlideModule()
