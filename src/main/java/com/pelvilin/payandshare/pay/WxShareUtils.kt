package com.pelvilin.payandshare.pay

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.pelvilin.payandshare.WXApi
import com.pelvilin.payandshare.bmpToByteArray
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

/**
 * desc : 微信分享
 */
object WxShareUtils {
    const val wxId = "YOUR_WECHAT_APP_ID"

    /**
     * Sends a WeChat webpage share. When pic is non-empty, the request goes out only after Glide
     * delivers the bitmap, so the send is asynchronous; if loading fails it goes out without one.
     */
    fun share(
        context: Context, pic: String, isCircle: Boolean,
        url: String, title: String, des: String
    ) {
        val web = WXWebpageObject()
        web.webpageUrl = url
        val message = WXMediaMessage(web)
        message.title = title
        message.description = des

        if (!TextUtils.isEmpty(pic)) {
            // Load the picture first so it can be attached as the message thumbnail
            Glide.with(context)
                    .asBitmap()
                    .load(pic)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                            message.thumbData = bmpToByteArray(bitmap, false)

                            val req = SendMessageToWX.Req()
                            // The millisecond timestamp serves as the transaction id, so two
                            // shares started in the same millisecond get the same id.
                            req.transaction = System.currentTimeMillis().toString()
                            req.message = message
                            // isCircle picks the Moments timeline; otherwise the message goes to a
                            // single chat session.
                            req.scene = if (isCircle) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
                            WXApi.getInstance(context, wxId).sendReq(req)
                        }

                        // On a load failure the share is sent without a thumbnail.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            share(context, "", isCircle, url, title, des)
                        }
                    })
        }else{
            // With an empty or null-free blank pic, the share is sent at once with no thumbnail.
            val req = SendMessageToWX.Req()
            req.transaction = System.currentTimeMillis().toString()
            req.message = message
            req.scene = if (isCircle) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
            WXApi.getInstance(context, wxId).sendReq(req)
        }
    }

}
