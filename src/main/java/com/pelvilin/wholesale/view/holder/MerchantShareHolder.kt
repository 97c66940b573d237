/*
 * Fills a share sheet that sends a web page link to WeChat friends or the timeline, and can also
 * offer an in-app dynamic post. The two constructors fill different parts of the shared fields:
 * the product one sets title, description, picture, ids and view model, while the other sets
 * title, picture and share path with no view model. init reads those fields, opening
 * DynamicShareHolder only when a view model is present and hiding that option otherwise. Each
 * WeChat option closes the sheet and calls startWxShare, which loads a thumbnail through Glide
 * before sending the request.
 */
package com.pelvilin.wholesale.view.holder

import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.dialog.inner.holder.ViewHolder
import com.pelvilin.lib.common.business.bean.ProductDetailBean
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.payandshare.WXApi
import com.pelvilin.payandshare.bmpToByteArray
import com.pelvilin.wholesale.R
import com.pelvilin.wholesale.view.net.model.WholeSaleViewModel
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import java.io.File

class MerchantShareHolder : ViewHolder {
    private var title:String = ""
    private var des:String = ""
    private var goodId = -1
    private var pic:String = ""
    /**
     * A null view model marks a sheet built by the second constructor, and init checks it to
     * decide whether the dynamic option is shown.
     */
    private var vm:WholeSaleViewModel? = null
    /**
     * goodId and purchasePlanId keep -1 when the second constructor is used; they are only read
     * when the dynamic option is opened.
     */
    private var purchasePlanId = -1
    private var sharePath = ""

    constructor(
        context: Context,
        vm: WholeSaleViewModel,
        bean: ProductDetailBean,
        purchasePlanId: Int
    ):super(context,R.layout.holder_share){
        this.title = bean.goodsName
        this.des= bean.content
        this.pic =bean.picture
        this.purchasePlanId = purchasePlanId
        this.goodId = bean.id
        this.vm = vm
    }

    constructor(context: Context,title: String,pic:String,sharePath:String):super(context,R.layout.holder_share){
        this.title = title
        this.pic = pic
        this.sharePath = sharePath
    }

    override fun init(dialog: Dialog, helper: DialogHelper) {
        if (vm!=null){
            setOnClickListener(R.id.tv_dynamic) {
                // This sheet closes first, then a new bottom dialog is built for text entry;
                // canceledOnTouchOutside(false) keeps a tap outside from closing it while the user
                // types.
                dialog.dismiss()
                DialogHelper(mContext)
                    .gravity(Gravity.BOTTOM)
                    .canceledOnTouchOutside(false)
                    .build(DynamicShareHolder(mContext, vm!!,goodId,purchasePlanId))
                    .show()
            }
        }else{
            setViewVisibility(R.id.tv_dynamic,View.GONE)
        }

        //微信好友
        setOnClickListener(R.id.tv_friends){
            dialog.dismiss()
            startWxShare(false)
        }
        //朋友圈
        setOnClickListener(R.id.tv_circle){
            dialog.dismiss()
            startWxShare(true)
        }
    }

    /**
     * 微信分享
     * @param isCircle true 分享朋友圈，false 分享给好友
     */
    private fun startWxShare(isCircle: Boolean) {
        // The page object carries sharePath as its URL and is wrapped in a message with the title
        // and a fixed description.
        val obj = WXWebpageObject()
        obj.webpageUrl = sharePath
        val msg = WXMediaMessage(obj)
        msg.title = title
        msg.description = "我发现的精选好店，推荐给你哦"

        // The request is sent once the thumbnail file has downloaded; if the image fails to load,
        // it is sent without a thumbnail.
        Glide.with(mContext).downloadOnly().override(200,200).load(pic).listener(object :RequestListener<File>{
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<File>,
                isFirstResource: Boolean
            ): Boolean {
                WXApi.getInstance(mContext, Constants.wxId).sendReq(SendMessageToWX.Req().apply {
                    // The transaction tag is the current time in milliseconds as text, so each
                    // request gets its own tag.
                    transaction = System.currentTimeMillis().toString()
                    message = msg
                    // isCircle true picks the timeline scene; false picks the one-to-one chat
                    // scene.
                    scene = if (isCircle) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
                })
                // Returning false leaves Glide to carry on with its own failure handling; the
                // share request has already been sent without a thumbnail.
                return false
            }

            override fun onResourceReady(
                resource: File,
                model: Any,
                target: Target<File>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // The downloaded file is decoded into a bitmap, and bmpToByteArray(true) turns it
                // into the thumbnail bytes. The request then repeats the failure path with the
                // thumbnail added.
                val bitmap = BitmapFactory.decodeFile(resource.absolutePath)
                msg.thumbData = bitmap.bmpToByteArray(true)
                val req = SendMessageToWX.Req()
                req.transaction = System.currentTimeMillis().toString()
                req.message = msg
                req.scene =
                    if (isCircle) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
                val wxApi = WXApi.getInstance(mContext, Constants.wxId)
                wxApi.sendReq(req)
                return false
            }
        }).preload()
    }
}
