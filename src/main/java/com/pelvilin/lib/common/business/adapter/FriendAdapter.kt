/*
 * Binds friend rows for the list picked by selectFriendType. The item's state and the list type
 * together set the follow button's text, colour and background, and the list type alone decides
 * which avatar and nickname fields of FriendInfoDetail are shown. Taps on the button are passed on
 * to the adapter's child-click listener, and the avatar is loaded cropped to a circle.
 */
package com.pelvilin.lib.common.business.adapter

import android.graphics.Color

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.pelvilin.lib.common.business.R
import com.pelvilin.lib.common.business.bean.FriendInfoDetail
import com.pelvilin.lib.common.business.view.activity.TYPE_MY_ATTENTION
import com.pelvilin.lib.common.business.view.activity.TYPE_MY_FANS
import com.pelvilin.lib.common.business.view.activity.TYPE_MY_FRIEND

/**
 * selectFriendType picks which list is shown: 0 friends, 1 fans, 2 following; it decides both the
 * button style and which name and avatar fields are read.
 */
class FriendAdapter(private var selectFriendType: Int): BaseQuickAdapter<FriendInfoDetail, BaseViewHolder>(
    R.layout.item_friend){

    override fun convert(helper: BaseViewHolder, item: FriendInfoDetail) {
        // 根据关注状态（1：已关注 2：互关）和关注类型（0：好友 1：粉丝 2：关注）进行显示设置
        when(item.state){
            // In the friend or following list, state 1 shows a gray "已关注". In the fans list it
            // shows a red "关注" instead. Any other type value leaves the button as it was.
            1->{
                when(selectFriendType){
                    TYPE_MY_FRIEND, TYPE_MY_ATTENTION->{
                        helper.setText(R.id.tv_attention,"已关注")
                        helper.setTextColor(R.id.tv_attention, Color.WHITE)
                        helper.setBackgroundRes(R.id.tv_attention, R.drawable.shape_radius_12_gray)
                    }
                    TYPE_MY_FANS->{
                        helper.setText(R.id.tv_attention,"关注")
                        helper.setTextColor(R.id.tv_attention, Color.WHITE)
                        helper.setBackgroundRes(R.id.tv_attention, R.drawable.shape_radius_12_red)
                    }
                }
            }
            // State 2 gives the same gray "互相关注" in every list. A state other than 1 or 2 sets
            // nothing on the button.
            2->{
                helper.setText(R.id.tv_attention,"互相关注")
                helper.setTextColor(R.id.tv_attention, Color.WHITE)
                helper.setBackgroundRes(R.id.tv_attention, R.drawable.shape_radius_12_gray)
            }
        }
        // If the type matches none of the three constants, imgUrl keeps its starting value and the
        // name text is not set.
        var imgUrl: String = ""
        when(selectFriendType){
            // 好友
            TYPE_MY_FRIEND->{
                imgUrl = item.avatar
                helper.setText(R.id.tv_name,item.nickName)
            }
            // 粉丝
            TYPE_MY_FANS->{
                imgUrl = item.fansAvatar
                helper.setText(R.id.tv_name,item.fansNickName)
            }
            // 关注
            TYPE_MY_ATTENTION->{
                imgUrl = item.userAvatar
                helper.setText(R.id.tv_name,item.userNickName)
            }
        }

        // This registers tv_attention so that its taps reach the adapter's
        // OnItemChildClickListener instead of the whole-row item click.
        helper.addOnClickListener(R.id.tv_attention)

        //加载item - header
        ImageLoader.getInstance().loadOptions(ImageLoaderOptions()
            .load(imgUrl)
            .placeholder(R.drawable.def_head)
            .transform(CircleCrop())
            .apply { into(helper.getView(R.id.iv_img)) })

    }

}
