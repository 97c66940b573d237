/*
 * Share chooser dialog for a wholesale activity. It offers a text share in a follow-up dialog, or
 * a web page card sent to a WeChat chat or to the timeline. Each option dismisses this dialog
 * first. A WeChat share downloads the picture with Glide and turns it into thumbnail bytes, and
 * only then builds and sends the request. If the download fails, nothing is sent.
 */
package com.pelvilin.lib.common.business.holder

import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.view.Gravity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.dialog.inner.holder.ViewHolder
import com.pelvilin.lib.common.business.R
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.lib.common.business.net.model.WyWholeSaleShareModel
import com.pelvilin.payandshare.WXApi
import com.pelvilin.payandshare.bmpToByteArray
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import java.io.File

class MyWholeSaleShareHolder(
    private val title: String,
    private val des: String,
    private val pic: String,
    context: Context,
    private val activeId: Int,
    val vm: WyWholeSaleShareModel
) : ViewHolder(context, R.layout.holder_share) {

    override fun init(dialog: Dialog, helper: DialogHelper) {
        setOnClickListener(R.id.tv_dynamic) {
            dialog.run {
                dismiss()
                // A new dialog, pinned to the bottom, that outside taps cannot cancel; the same
                // activeId and vm are passed on.
                DialogHelper(mContext).
                    gravity(Gravity.BOTTOM).canceledOnTouchOutside(false).
                build(MyWholeSaleDynamicShareHolder(mContext,activeId,vm)).show()
            }
        }
        setOnClickListener(R.id.tv_friends){
            dialog.run {
                dismiss()

                // false selects the chat session scene; the circle button below passes true for
                // the timeline.
                startWxShare(false)
            }
        }
        setOnClickListener(R.id.tv_circle) {
            dialog.run {
                dismiss()
                startWxShare(true)
            }
        }
    }

    private fun startWxShare(isCircle: Boolean) {
        val wXWebpageObject = WXWebpageObject()
        // The query is appended directly, so activeId 12 gives Constants.h5Url followed by
        // "?activeId=12".
        wXWebpageObject.webpageUrl = Constants.h5Url+ "?activeId=$activeId"
        val msg = WXMediaMessage(wXWebpageObject)
        msg.title = this.title
        msg.description = des
        // downloadOnly with preload fetches the file without a view target, so the listener is the
        // only place the result is used.
        Glide.with(mContext).downloadOnly().load(pic)
            .listener(object : RequestListener<File> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<File>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false leaves failure handling to Glide; no WeChat request is built
                    // on this path.
                    return false
                }

                override fun onResourceReady(
                    resource: File,
                    model: Any,
                    target: Target<File>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // decodeFile returns null if the file is not a decodable image.
                    val thumbBmp = BitmapFactory.decodeFile(resource.absolutePath)
                    val bytes = bmpToByteArray(thumbBmp, true)
                    msg.thumbData = bytes


                    val req = SendMessageToWX.Req()
                    // The current time in milliseconds gives each request a transaction id;
                    // requests sent in different milliseconds get different ids.
                    req.transaction = System.currentTimeMillis().toString()
                    req.message = msg
                    req.scene = if (isCircle) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
                    WXApi.getInstance(mContext, Constants.wxId)
                        .sendReq(req)

                    return false
                }
            }).preload()
    }
}
