/*
 * Binds feed entries into list rows, choosing one of three layouts by dynamicType: pictures (1), a
 * video with a cover image (2), or a product card (3). convert fills in text highlights, follow,
 * like and comment state, and the media. On its first call it also registers listeners on the
 * list. One records the list's top on screen. The other, when scrolling stops, plays the shared
 * ListPlayer in the active video row, and it stops playback once the playing row scrolls out of
 * sight. mPlayPosition holds the adapter position of the playing row, or -1; stopVideoPlay and
 * reset clear it. Picture and cover loads go through dynamicLoadPic, which sizes the row's content
 * frame to the bitmap and drops answers meant for an item the row no longer shows.
 */
package com.pelvilin.lib.common.business.adapter

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.android.UIUtils
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.common.utils.ui.recycleview.decoration.SpacesItemDecoration
import com.hivision.player.ListPlayer
import com.pelvilin.lib.common.business.R
import com.pelvilin.lib.common.business.bean.DynamicDetailBean
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.lib.common.business.common.GlideEngine
import com.pelvilin.lib.common.business.common.GlideRoundedCornersTransform
import com.pelvilin.lib.common.business.holder.MyVideoViewHolder
import com.kk.taurus.playerbase.entity.DataSource
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

class DynamicAdapter : BaseQuickAdapter<DynamicDetailBean, MyVideoViewHolder>(R.layout.item_dynamic) {

    var mHolder: BaseViewHolder? = null

    //屏幕高度
    private var mScreenH: Int = 0
    //竖向列表开始的位置
    private var mVerticalRecyclerStart: Int = 0
    //列表监听是否已添加
    private var mListenersAdded = false
    //最大宽度
    val maxWidth: Float = UIUtils.getWindowPx()[0].toFloat() - UIUtils.dp2px(48f)


    /**
     * Called for every bind, including rebinds caused by notifyItemChanged, so each view whose
     * state depends on the item is set on every path; otherwise a recycled row keeps values from
     * its previous item.
     */
    override fun convert(helper: MyVideoViewHolder, item: DynamicDetailBean) {
        helper.addOnClickListener(R.id.iv_share)
        helper.addOnClickListener(R.id.iv_commit)
        helper.addOnClickListener(R.id.tv_content)
        helper.addOnClickListener(R.id.fl_wrapper)
        // tv_count is hidden by default and shown again only for more than nine pictures, so a
        // recycled row never keeps a stale count.
        helper.setGone(R.id.tv_count, false)

        // The listeners below are attached on the first bind only; the global-layout callback then
        // sets mVerticalRecyclerStart to the list's on-screen top.
        if (!mListenersAdded) {
            mListenersAdded = true
            // A single AutoPlayTool is shared by both listeners, so what it tracks while scrolling
            // is seen when scrolling stops.
            val autoPlayTool = AutoPlayTool(this)
            recyclerView.viewTreeObserver
                    .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            val location = IntArray(2)
                            recyclerView.getLocationOnScreen(location)
                            mVerticalRecyclerStart = location[1]
                            // The listener removes itself, so only the first layout pass sets
                            // mVerticalRecyclerStart; later moves of the list are not picked up.
                            recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    })

            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val activePosition = autoPlayTool.onActiveWhenNoScrolling(recyclerView)
                        if (activePosition != mPlayPosition) { //当前Active的不是正在播放的，自动播放
                            // Only video items start playback; if the active row is a picture or
                            // product item, nothing changes and any current playback continues.
                            if (mData[activePosition].dynamicType == 2) {
                                // The player is stopped before it is attached to the new row's
                                // container in playItem.
                                ListPlayer.get().stop()
                                val itemHolder = getItemHolder(activePosition)
                                if (itemHolder != null) {
                                    itemHolder.setGone(R.id.iv_play, false)
                                    playItem(itemHolder, mData[activePosition].videoLink)
                                    mPlayPosition = activePosition
                                }
                            }
                        }

                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    autoPlayTool.onScrolledAndDeactivate()

                    //防止滑过不释放
                    var visibleRectHeight = getItemVisibleRectHeight(mPlayPosition)
                    // getItemVisibleRectHeight returns 0 when the playing row has no holder (it
                    // was scrolled off and detached), and a value at or below 0 once its video
                    // frame is above the list's top. dy != 0 skips callbacks with no vertical
                    // movement, such as the zero-delta call RecyclerView makes after a layout
                    // pass.
                    if (mPlayPosition >= 0 && visibleRectHeight <= 0 && dy != 0) {
                        ListPlayer.get().stop()
                        // Rebinding the old row makes convert run again for that row's views.
                        notifyItemChanged(mPlayPosition)
                        mPlayPosition = -1
                    }
                }
            })

        }

        // Screen height is refreshed on each bind; getItemVisibleRectHeight uses it to clip rows
        // below the screen.
        mScreenH = UIUtils.getWindowPx()[1]


        val spannableString = SpannableString(item.content)
        if (!TextUtils.isEmpty(item.calledUser)) {
            // calledUser is a comma-separated list of names; each entry is looked up in content on
            // its own.
            item.calledUser.split(",").forEach {
                // Each called name is coloured from one character before its first match (its '@')
                // through its end. indexOf finds only the first occurrence, so a repeated name is
                // coloured once; a name missing from content is skipped.
                val start = item.content.indexOf(it)
                // Example: content "hi @Ann" with name "Ann" gives start 4 and a span over [3, 7),
                // which covers "@Ann".
                if (start >= 0) {
                    spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#4B7DC9")), maxOf(start - 1, 0), start + it.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }

        // Positions of every '#' in content, in order; they are paired below into topic spans.
        val usingList = mutableListOf<Int>()
        item.content.forEachIndexed { index, c ->
            if (c == '#') {
                usingList.add(index)
            }
        }
        val listSize = usingList.size
        if (listSize > 1) {
            // Marks are paired as 1st–2nd, 3rd–4th, and so on; with an odd count the last one
            // stays plain. Example: "a #x# b #y" gives 2, 4, 8, so [2, 5) covers "#x#" and the '#'
            // at 8 is left uncoloured.
            usingList.forEachIndexed { index, i ->
                if (index % 2 == 1) {
                    spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#4B7DC9")), usingList[index - 1], usingList[index] + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }

        }

        helper.setText(R.id.tv_content, spannableString)
        helper.setText(R.id.tv_name, item.nickName)
        // Counts above 999 are capped in the label, so 1200 shows "999+".
        if (item.commentCount > 999) {
            helper.setText(R.id.tv_comment_num, "999+")
        } else {
            helper.setText(R.id.tv_comment_num, item.commentCount.toString())
        }
        helper.setChecked(R.id.cb_like, item.likeFlag)
        helper.setText(R.id.tv_like_num, item.likeCount.toString())
        helper.setChecked(R.id.cb_attention, item.fansFlag)
        if (TextUtils.isEmpty(item.location)) {
            helper.setGone(R.id.tv_location, false)

        } else {
            helper.setGone(R.id.tv_location, true)
            helper.setText(R.id.tv_location, item.location)
        }
        // On the user's own posts the follow button is hidden and the more button is shown. On
        // other posts, the follow button shows when the user is not yet followed, and the more
        // button shows only when they are.
        if (item.userId == Constants.id) {
            helper.setGone(R.id.cb_attention, false)
            helper.setGone(R.id.iv_more, true)

        } else {
            if (!item.fansFlag) {
                helper.setText(R.id.cb_attention, "+关注")
                helper.setGone(R.id.cb_attention, true)
                helper.setGone(R.id.iv_more, false)
            } else {
                // For an author who is already followed, the follow button shows only while
                // isShowAttention is true.
                if (item.isShowAttention) {
                    helper.setGone(R.id.cb_attention, true)
                    item.isShowAttention = true
                } else {
                    helper.setGone(R.id.cb_attention, false)
                }
                helper.setGone(R.id.iv_more, true)
            }
            helper.setText(R.id.cb_attention, if (!item.fansFlag) "+关注" else "已关注")
        }

        // The avatar is circle-cropped, with def_head as the placeholder. The options name their
        // target view first and are then handed to ImageLoader.
        val options = ImageLoaderOptions().load(item.avatar)
                .transform(CircleCrop())
                .placeholder(R.drawable.def_head)
        options.into(helper.getView(R.id.iv_portrait))
        ImageLoader.instance.loadOptions(options)

        val ivImg = helper.getView<ImageView>(R.id.iv_img)
        val flContent = helper.getView<FrameLayout>(R.id.fl_content)
        // Forgets a load still pending for the item this row showed before.
        flContent.setTag(R.id.fl_content, null)
        // Two tags on flContent work together. The keyed tag (R.id.fl_content) holds the url a
        // load is waiting for. The plain tag holds the url whose size was last applied, and ""
        // when the frame was sized another way. Any other dynamicType changes no media views, so
        // the row keeps the layout of its previous item.
        when (item.dynamicType) {
            1 -> {
                helper.setGone(R.id.iv_share, true)
                helper.setGone(R.id.fl_img, true)
                helper.setGone(R.id.fl_video, false)
                helper.setGone(R.id.ll_whole_sale, false)

                val dynamicPics = item.dynamicPics
                // A null list, or an empty one, matches neither branch, so no picture views are
                // changed.
                if (dynamicPics != null) {
                    if (dynamicPics.size == 1) {
                        helper.setGone(R.id.iv_img, true)
                        helper.setGone(R.id.rcv_list, false)
                        // When the plain tag already equals this url, the frame and image are
                        // already set from an earlier load, so no request is made.
                        if (flContent.tag != null) {
                            if (!TextUtils.equals(dynamicPics[0].url, (flContent.tag as String))) {
                                dynamicLoadPic(dynamicPics[0].url, ivImg, flContent)
                            }
                        } else {
                            dynamicLoadPic(dynamicPics[0].url, ivImg, flContent)
                        }

                        ivImg.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                val localMedia = LocalMedia()
                                localMedia.path = dynamicPics[0].url
                                // The cast requires the adapter's context to be an Activity.
                                PictureSelector.create(mContext as Activity)
                                        .themeStyle(R.style.picture_default_style)
                                        .isNotPreviewDownload(true)
                                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                        .imageEngine(GlideEngine.createGlideEngine())
                                        .openExternalPreview(0, arrayListOf(localMedia))
                            }
                        })
                    } else if (dynamicPics.size > 1) {
                        helper.setGone(R.id.iv_img, false)
                        helper.setGone(R.id.rcv_list, true)
                        // dynamicLoadPic may have given the frame fixed pixel sizes for a single
                        // image, so these are reset before the grid is shown.
                        val layoutParams = flContent.layoutParams
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        flContent.layoutParams = layoutParams

                        val rcvList = helper.getView<RecyclerView>(R.id.rcv_list)
                        // Two pictures get two columns; three or more get three.
                        var spanCount = 3
                        if (dynamicPics.size == 2) {
                            spanCount = 2
                            rcvList.layoutManager = GridLayoutManager(mContext, 2)
                            // Only the first decoration is removed before one is added, which
                            // keeps a rebound grid from piling up spacing decorations.
                            if (rcvList.itemDecorationCount != 0) {
                                rcvList.removeItemDecorationAt(0)
                            }
                            rcvList.addItemDecoration(SpacesItemDecoration(UIUtils.dp2px(6f).toInt(), 2))
                        } else {
                            rcvList.layoutManager = GridLayoutManager(mContext, 3)
                            if (rcvList.itemDecorationCount != 0) {
                                rcvList.removeItemDecorationAt(0)
                            }
                            rcvList.addItemDecoration(SpacesItemDecoration(UIUtils.dp2px(6f).toInt(), 3))
                        }
                        // At most nine pictures are shown in the grid, and the full count is
                        // passed along. Example: with 12 pictures, 9 cells are shown and tv_count
                        // reads "12".
                        val adapter = DynamicPicAdapter(if (dynamicPics.size > 9) dynamicPics.subList(0, 9) else dynamicPics, spanCount, dynamicPics.size)
                        if (dynamicPics.size > 9) {
                            helper.setGone(R.id.tv_count, true)
                            helper.setText(R.id.tv_count, dynamicPics.size.toString())
                        }
                        adapter.bindToRecyclerView(rcvList)
                        // An empty plain tag means no single-image url is applied, so a later
                        // single-image or video item in this row reloads.
                        flContent.tag = ""
                        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                                val list = ArrayList<LocalMedia>()
                                // The preview lists every picture, including those past the ninth,
                                // and opens at the tapped cell.
                                for (dynamicPic in dynamicPics) {
                                    val localMedia = LocalMedia()
                                    localMedia.path = dynamicPic.url
                                    list.add(localMedia)
                                }
                                PictureSelector.create(mContext as Activity)
                                        .themeStyle(R.style.picture_default_style)
                                        .isNotPreviewDownload(true)
                                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                        .imageEngine(GlideEngine.createGlideEngine())
                                        .openExternalPreview(position, list)
                            }
                        })
                    }
                }


            }

            2 -> {
                helper.setGone(R.id.iv_share, true)
                helper.setGone(R.id.fl_img, false)
                helper.setGone(R.id.fl_video, true)
                helper.setGone(R.id.ll_whole_sale, false)
                helper.setEnabled(R.id.fl_video, true)
                // Same reuse check as for single images. The cover is loaded, and layoutContainer
                // (where playVideo attaches the player) is emptied, only when the row last showed
                // a different url.
                if (flContent.tag != null) {
                    if (!TextUtils.equals(item.videoLink, (flContent.tag as String))) {
                        //有视频的条目，第一次选择
                        helper.getView<ViewGroup>(R.id.layoutContainer).removeAllViews()
                        helper.setGone(R.id.iv_img, true)
                        helper.setGone(R.id.rcv_list, false)
                        val albumImage = helper.getView<ImageView>(R.id.albumImage)
                        // The cover bitmap is loaded from the video link itself. Passing the
                        // holder lets the load set the play icon once it arrives.
                        dynamicLoadPic(item.videoLink, albumImage, flContent, true, helper)
                    }
                } else {
                    helper.getView<ViewGroup>(R.id.layoutContainer).removeAllViews()
                    //有视频的条目，第一次选择
                    helper.setGone(R.id.iv_img, true)
                    helper.setGone(R.id.rcv_list, false)
                    val albumImage = helper.getView<ImageView>(R.id.albumImage)
                    dynamicLoadPic(item.videoLink, albumImage, flContent, true, helper)
                }
                initVideoPlayer(helper, item.videoLink)
            }

            3 -> {
                helper.setGone(R.id.iv_share, false)
                helper.setGone(R.id.fl_img, false)
                helper.setGone(R.id.fl_video, false)
                helper.setGone(R.id.ll_whole_sale, true)

                // A product card has no fixed image size, so the frame is reset to fill the width
                // and wrap its content.
                val layoutParams = flContent.layoutParams
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                flContent.layoutParams = layoutParams

                flContent.tag = ""
                //设置边框角度
                val options = RequestOptions()
                        .transform(GlideRoundedCornersTransform(4f, GlideRoundedCornersTransform.CornerType.ALL))
                Glide.with(mContext)
                        .load(item.picture)
                        .apply(options)
                        .into(helper.getView<ImageView>(R.id.iv_img_whole_sale))
                helper.setText(R.id.tv_whole_sale_name, item.goodsName)
                // Prices are shown as given, behind a ¥ sign, for example "¥12.5".
                helper.setText(R.id.tv_current_price, String.format("¥%s", item.goodsPrice))
                helper.setText(R.id.tv_origin_price, String.format("¥%s", item.originPrice))
                val view = helper.getView<TextView>(R.id.tv_origin_price)
                val paint = view.paint
                // The strike-through flag is added to the view's own paint, so it stays on that
                // view across rebinds.
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                helper.addOnClickListener(R.id.ll_whole_sale)
            }
        }

        // These click targets are registered for every type, after the type-specific views are
        // set.
        helper.addOnClickListener(R.id.iv_more)
        helper.addOnClickListener(R.id.cb_attention)
        helper.addOnClickListener(R.id.cb_like)

    }

    /**
     * Sizes parent to the decoded bitmap and then shows it in target with rounded corners. The
     * keyed tag set here makes late answers for a rebound row be ignored.
     */
    private fun dynamicLoadPic(url: String?, target: ImageView, parent: View, isVideo: Boolean = false, helper: BaseViewHolder? = null) {
        // The url this row waits for: an answer for another url (the row was recycled) is dropped.
        parent.setTag(R.id.fl_content, url)
        Glide.with(mContext)
                .asBitmap()
                .load(url)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // The row was rebound to another item while loading, or convert cleared
                        // the key; in either case this answer is discarded.
                        if (parent.getTag(R.id.fl_content) != url) return

                        var w = resource.width.toFloat()
                        var h = resource.height.toFloat()
                        //图片为竖向时
                        if (w < h) {
                            val maxHeight = UIUtils.dp2px(200f)
                            if (h > maxHeight) {
                                w *= (maxHeight / h)
                                h = maxHeight
                            }

                        } else {
                            //图片为横向时
                            if (w > maxWidth) {
                                // A landscape or square image is capped at maxWidth. Example: with
                                // maxWidth 936, a 1872×1000 bitmap becomes 936×500.
                                h *= (maxWidth / w)
                                w = maxWidth
                            }
                        }

                        val layoutParams = parent.layoutParams
                        layoutParams.width = w.toInt()
                        layoutParams.height = h.toInt()
                        parent.layoutParams = layoutParams

                        //设置边框角度
                        val options = RequestOptions()
                                .transform(GlideRoundedCornersTransform(4f, GlideRoundedCornersTransform.CornerType.ALL))
                        // The bitmap already decoded is reused here, so the url is not fetched a
                        // second time.
                        Glide.with(mContext)
                                .load(resource)
                                .apply(options)
                                .into(target)
                        Log.e("ltx", "width:${resource.width},height:${resource.height}")
                        // Recording the url in the plain tag lets convert skip this load on later
                        // binds of the same item.
                        parent.tag = url
                        if (isVideo) {
                            // For a video cover, the play icon is visible unless this row is the
                            // one playing.
                            helper?.setGone(R.id.iv_play, mPlayPosition != helper.adapterPosition)
                        }
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        if (parent.getTag(R.id.fl_content) != url) return
                        val layoutParams = parent.layoutParams
                        // On failure the frame shrinks to 50×50 px. The plain tag is cleared so
                        // that the next bind tries again.
                        layoutParams.width = 50
                        layoutParams.height = 50
                        parent.layoutParams = layoutParams
                        parent.tag = ""
                    }
                })

    }


    //获取第position个Item的可见区域高度
    private fun getItemVisibleRectHeight(position: Int): Int {
        // Measured on the row's fl_video frame; rows without a holder count as 0. Example: a 400px
        // frame whose top is 100px above the list top gives 300. A frame starting at 1800 on a
        // 2000px screen gives 200.
        getItemHolder(position)?.let {
            val location = IntArray(2)
            val flVideo = it.getView<FrameLayout>(R.id.fl_video)
            flVideo.getLocationOnScreen(location)
            var visiblelRectHeight = flVideo.height
            if (location[1] <= mVerticalRecyclerStart) {
                //item顶部超过了列表顶部
                visiblelRectHeight += location[1] - mVerticalRecyclerStart
            } else if (location[1] + visiblelRectHeight >= mScreenH) {
                //item底部超过了屏幕底部
                visiblelRectHeight = mScreenH - location[1]
            }
            return visiblelRectHeight
        }

        return 0

    }


    private var mPlayPosition: Int = -1

    private fun getItemHolder(position: Int): BaseViewHolder? {
        // Null when no attached holder exists for that position, or when the holder is not a
        // BaseViewHolder.
        return recyclerView.findViewHolderForAdapterPosition(position) as? BaseViewHolder
    }

    fun getCurrentHolder(): BaseViewHolder? {
        // Nothing is playing, so there is no holder to return.
        if (mPlayPosition < 0) return null
        Log.e("ltx","mPlayPosition:$mPlayPosition")
        return getItemHolder(mPlayPosition)
    }

    // 播放器开始播放

    private fun playVideo(helper: BaseViewHolder, path: String) {
        ListPlayer.get().setReceiverConfigState(mContext, 3)
        // The player's view must be placed in this row's container before play starts, so the
        // video shows in this row.
        ListPlayer.get().attachContainer(helper.getView<ViewGroup>(R.id.layoutContainer))
        ListPlayer.get().play(DataSource(path))
    }

    // 播放
    private fun playItem(helper: BaseViewHolder, url: String) {
        playVideo(helper, url)
    }

    private fun updateVideoPlayState(helper: BaseViewHolder, playing: Boolean) {
        if (!playing) {
            helper.setGone(R.id.iv_play, true)
            helper.setEnabled(R.id.fl_video, true)

        }
    }

    private fun initVideoPlayer(helper: BaseViewHolder, url: String?) {

    }

    fun reset() {
        // Only forgets the playing row and leaves the player running; stopVideoPlay also stops it
        // and rebinds the row.
        mPlayPosition = -1
    }


    fun stopVideoPlay() {
        ListPlayer.get().stop()
        if (mPlayPosition != -1) {
            // Rebinding the row that was playing makes convert run again for its views.
            notifyItemChanged(mPlayPosition)
            mPlayPosition = -1
        }
    }


    /**
     * 判断该view是否显示到一半进行播放
     */
    private fun getVisible(view: View, visiblePercent: Int): Boolean {
        // True only when part of the view is on screen, the view is VISIBLE, and at least
        // visiblePercent percent of its measured height shows.
        return view.getLocalVisibleRect(Rect()) && view.visibility == View.VISIBLE && getVisiblePercent(view) >= visiblePercent
    }

    /**
     * 获取当前的屏幕显示百分比
     */
    private fun getVisiblePercent(view: View): Int {
        var percent = -1
        val rect = Rect()
        // Returns -1 when no part of the view is visible, and also when its measured height is 0.
        if (!view.getLocalVisibleRect(rect)) return percent
        if (view.measuredHeight > 0) {
            // Integer percent of the height in view. Example: 150px visible of 300px measured
            // gives 50.
            percent = rect.height() * 100 / view.measuredHeight
        }
        return percent
    }

    /**
     * 计算view的中心点离屏幕中心点的距离
     */
    private fun getDistanceFromCenter(view: View): Int {
        val parentCenter = (UIUtils.getWindowPx()[0] / 2.3).toInt()
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // The view's vertical centre, in screen coordinates.
        val viewCenter = location[1] + view.height / 2
        return Math.abs(viewCenter - parentCenter)
    }
}
