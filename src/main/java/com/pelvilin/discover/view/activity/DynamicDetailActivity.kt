/*
 * Shows one post's detail screen. onResume requests the post by the routed id, and the
 * dynamicDetailLiveData observer stores it in dynamicDetailBean and draws the header, coloured
 * text, the media area chosen by dynamicType and the comment list. Like, follow, collect, comment,
 * reply, delete, report and share actions call the view model first, and separate observers update
 * the bean, checkboxes and counts when each result arrives. The position field links a tapped
 * comment to the later reply result. commentAdapter and reportViewModel are lateinit, so initView
 * and initData must run before initEvent registers listeners on them. finish always returns
 * RESULT_OK with the bean.
 */
package com.pelvilin.discover.view.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.common.utils.android.UIUtils
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.common.utils.toast.ToastUtils
import com.common.utils.ui.dialog.inner.CommonDialog
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.recycleview.decoration.SpacesItemDecoration
import com.common.utils.utils.ARouterUtils
import com.common.utils.utils.ActivityHolder
import com.common.utils.utils.DateUtils
import com.pelvilin.discover.adapter.DynamicCommentAdapter
import com.pelvilin.discover.view.holder.CommentOperateHolder
import com.pelvilin.discover.view.holder.DynamicCommentHolder
import com.pelvilin.discover.view.holder.ReplyCommentHolder
import com.pelvilin.lib.common.business.adapter.DynamicPicAdapter
import com.pelvilin.lib.common.business.bean.DynamicComment
import com.pelvilin.lib.common.business.bean.DynamicDetailBean
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.lib.common.business.common.GlideEngine
import com.pelvilin.lib.common.business.common.GlideRoundedCornersTransform
import com.pelvilin.lib.common.business.holder.REPORT_TYPE_DYNAMIC
import com.pelvilin.lib.common.business.holder.REPORT_TYPE_USER
import com.pelvilin.lib.common.business.holder.ReportHolder
import com.pelvilin.lib.common.business.net.model.DiscoverViewModel
import com.pelvilin.lib.common.business.net.model.ReportViewModel
import com.pelvilin.lib_discover.R
import com.pelvilin.network.base.BaseMVVMActivity
import com.pelvilin.network.toolbar.CustomToolbar
import com.pelvilin.payandshare.pay.WxShareUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.PictureVideoPlayActivity
import com.luck.picture.lib.entity.LocalMedia

/**
 * 动态详情
 */

@Route(path = "/discover/dynamic_detail")
class DynamicDetailActivity : BaseMVVMActivity<DiscoverViewModel>() {

    /**
     * Set only after a delete succeeds; finish reads it to decide whether to add the delete extras
     * to the result.
     */
    private var isStateDelete = false

    /**
     * Created in initData. The report observer in initEvent and every report dialog use it, so
     * initData must run before initEvent.
     */
    private lateinit var reportViewModel: ReportViewModel

    /**
     * Post id injected from the "id" extra, 0 when absent. onResume requests the detail with it
     * and both share links embed it. Inside a dynamicDetailBean?.run block a bare id means the
     * bean's id instead.
     */
    @Autowired
    @JvmField
    var id: Int = 0

    /**
     * Caller's list position, injected from the "item_position" extra with -1 as default. It is
     * returned under the same key, but only after a delete.
     */
    @Autowired
    @JvmField
    var item_position: Int = -1

    /**
     * Index of the comment row last tapped. The reply observer adds the incoming reply to the
     * comment at this index, so it must still point at the replied comment when the reply result
     * arrives.
     */
    private var position: Int = 0


    /**
     * Latest post from dynamicDetailLiveData, null until the first load. Click handlers do nothing
     * while it is null, and the like, follow, collect and comment observers change its flags and
     * counts in place.
     */
    var dynamicDetailBean: DynamicDetailBean? = null


    /**
     * Created and bound in initView; the detail, comment and reply observers and the row click
     * listener all use it.
     */
    private lateinit var commentAdapter: DynamicCommentAdapter


    override fun getViewModel(): DiscoverViewModel = obtainViewModel(DiscoverViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.activity_dynamic_detail

    /**
     * Sets up the comment list as a vertical, non-reversed list and binds an empty adapter before
     * any data arrives.
     */
    override fun initView() {
        findViewById<RecyclerView>(R.id.rcv_comment).run {
            layoutManager = LinearLayoutManager(
                this@DynamicDetailActivity,
                LinearLayoutManager.VERTICAL,
                false
            )
            commentAdapter = DynamicCommentAdapter()
            commentAdapter.bindToRecyclerView(this)
        }
    }

    override fun initData() {
        super.initData()
        // The report view model is obtained here, after the base data setup, so initEvent can
        // observe it.
        reportViewModel = obtainViewModel(ReportViewModel::class.java)
    }

    /**
     * Loads url as a bitmap first to learn its size, sizes iv_img to the scaled size, then draws
     * the same bitmap into iv_img with a corner radius of 4 on all corners.
     */
    private fun dynamicLoadPic(url: String) {

        Glide.with(this).asBitmap().load(url).into(object : SimpleTarget<Bitmap>() {

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                var width = resource.width.toFloat()
                var height = resource.height.toFloat()

                // Portrait bitmaps are capped at 200dp wide and all others at maxWidth, with
                // height scaled by the same factor. Images already within their cap keep their
                // pixel size. For example, if 200dp is 600px, a 900 by 1200 bitmap becomes 600 by
                // 800.
                when {
                    width < height -> {
                        val dp200 = UIUtils.dp2px(200f)
                        if (width > dp200) {
                            val scale = dp200 / width
                            width = dp200
                            height *= scale
                        }
                    }
                    // Square and landscape bitmaps are checked against maxWidth, which is the
                    // screen width minus 32dp. For example, with maxWidth 1000px, a 2000 by 1000
                    // bitmap becomes 1000 by 500.
                    width > maxWidth -> {
                        val scale = maxWidth / width
                        width = maxWidth
                        height *= scale
                    }
                }

                // Both sizes are truncated to whole pixels. Assigning the params back to the view
                // makes it lay out again at the new size.
                findViewById<ImageView>(R.id.iv_img).run {
                    val layoutParams = layoutParams
                    layoutParams.width = width.toInt()
                    layoutParams.height = height.toInt()
                    this.layoutParams = layoutParams
                }
                val options = RequestOptions().transform(
                    GlideRoundedCornersTransform(
                        4f,
                        GlideRoundedCornersTransform.CornerType.ALL
                    )
                )

                // The decoded bitmap is passed to Glide a second time so the rounded-corner
                // transform is applied as it is drawn into iv_img.
                Glide.with(this@DynamicDetailActivity)
                    .load(resource)
                    .apply(options)
                    .into(findViewById<ImageView>(R.id.iv_img))
            }

            // On failure, the image view is shrunk to 50 by 50 pixels and shows the empty
            // placeholder drawable instead.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                findViewById<ImageView>(R.id.iv_img).run {
                    val layoutParams = layoutParams
                    layoutParams.width = 50
                    layoutParams.height = 50
                    this.layoutParams = layoutParams
                }
                findViewById<ImageView>(R.id.iv_img).setImageResource(R.drawable.def_empty)
            }
        })
    }

    /**
     * The detail is requested on every resume, so returning from any screen reloads the post and
     * comments and runs the detail observer again.
     */
    override fun onResume() {
        super.onResume()
        vm.getDynamicDetail(id)
    }

    private var dynamicCommentHolder: DynamicCommentHolder? = null
    /**
     * Built together with dynamicCommentHolder on the first comment click and reused on every
     * later click.
     */
    private var commonDialog: CommonDialog? = null

    //屏幕的最大宽度
    val maxWidth: Float = UIUtils.getWindowPx()[0] - UIUtils.dp2px(32f)


    override fun initEvent() {

        findViewById<TextView>(R.id.tv_comment).setOnClickListener {
            dynamicDetailBean?.run {
                // The holder keeps the bean object it was built with. After a reload replaces
                // dynamicDetailBean, later clicks still reuse that first holder and its bean.
                if (commonDialog == null) {
                    dynamicCommentHolder = DynamicCommentHolder(this@DynamicDetailActivity, this, vm)
                    commonDialog = DialogHelper(this@DynamicDetailActivity)
                        .height(134)
                        .gravity(Gravity.BOTTOM)
                        .build(dynamicCommentHolder!!)
                }
                commonDialog?.show()
                dynamicCommentHolder?.showInputKeyboard()

            }
        }
        findViewById<CheckBox>(R.id.cb_like).setOnClickListener {
            dynamicDetailBean?.run {
                // id here is the bean's own id. The checkbox has already toggled;
                // dynamicLikeLiveData reverts it on failure or adjusts the count on success.
                vm.dynamicLike(id)
            }
        }
        findViewById<CheckBox>(R.id.cb_attention).setOnClickListener {
            dynamicDetailBean?.run {
                // fansFlag still holds the state from before this click, so it picks the request
                // and sets the label to the state after the click. For example, a followed user
                // gets a cancel request and "+关注" at once. followFansLiveData settles the result.
                if (this.fansFlag) vm.cancelFollowUser(userId) else vm.followUser(userId)
                findViewById<CheckBox>(R.id.cb_attention).text = if (this.fansFlag) "+关注" else "已关注"
            }
        }
        // Each detail result replaces the bean and redraws everything from it. Location is hidden
        // when empty, the comment count is capped for display, and the text gets its coloured
        // spans.
        vm.dynamicDetailLiveData.observe(this) {
            dynamicDetailBean = it
            if (TextUtils.isEmpty(it.location)) {
                findViewById<TextView>(R.id.tv_location).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_location).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_location).text = it.location
            }
            // For example, 1000 comments shows "999+", while 999 shows "999".
            if (it.commentCount > 999) {
                findViewById<TextView>(R.id.tv_comment_num).text = "999+"
            } else {
                findViewById<TextView>(R.id.tv_comment_num).text = "${it.commentCount}"
            }

            findViewById<TextView>(R.id.tv_name).text = it.nickName


            // Mention and topic colours are added to one SpannableString built from content, which
            // is set on tv_content once both passes are done.
            val ss = SpannableString(it.content)
            val calledUser = it.calledUser
            if (!TextUtils.isEmpty(calledUser)) {
                // calledUser holds comma-separated names; a string such as "a,b" gives the two
                // names "a" and "b", each searched for in the text.
                val split = calledUser.split(",")
                for (str in split) {
                    // Each mentioned name is coloured from one character before its first
                    // occurrence, the '@' sign, through its end. Only the first occurrence of each
                    // name is coloured; an absent name is skipped.
                    val start = ss.indexOf(str)
                    // maxOf keeps the span start at 0 when a name begins the text, where there is
                    // no '@' before it.
                    if (start >= 0) {
                        ss.setSpan(
                            ForegroundColorSpan(Color.parseColor("#4B7DC9")),
                            maxOf(start - 1, 0),
                            start + str.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }


            // 成对的 '#' 之间的话题文字着色
            val indexList = arrayListOf<Int>()
            // Collects the index of every '#' in content, in order.
            it.content.forEachIndexed { index, char ->
                if (char == '#') {
                    indexList.add(index)
                }
            }
            if (indexList.size > 1) {
                // Hashes pair up in order: first with second, third with fourth. Each pair is
                // coloured including both '#' signs. For example, '#' at 2, 7 and 10 colours 2
                // through 7 and leaves the unpaired one at 10 plain.
                indexList.forEachIndexed { index, i ->
                    if (index % 2 == 1) {
                        ss.setSpan(
                            ForegroundColorSpan(Color.parseColor("#4B7DC9")),
                            indexList[index - 1],
                            indexList[index] + 1,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                }

            }




            findViewById<TextView>(R.id.tv_content).text = ss


            // createTime is shown as month-day hour:minute.
            findViewById<TextView>(R.id.tv_date).text =
                DateUtils.formatTimestamp("MM-dd HH:mm", it.createTime)

            // The follow box mirrors fansFlag. It is hidden when the author's userId equals
            // Constants.id; otherwise its label shows the current state.
            findViewById<CheckBox>(R.id.cb_attention).isChecked = it.fansFlag

            if (it.userId == Constants.id) {
                findViewById<CheckBox>(R.id.cb_attention).visibility = View.GONE
            } else {
                findViewById<CheckBox>(R.id.cb_attention).visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.cb_attention).text =
                    if (!it.fansFlag) "+关注" else "已关注"
            }

            findViewById<CheckBox>(R.id.cb_like).isChecked = it.likeFlag

            // Media layout runs after dynamicDetailBean is set, because initPictureView reads from
            // it.
            initPictureView()

            findViewById<TextView>(R.id.tv_praise).text = it.likeCount.toString()
            // setNewData replaces the whole comment list with the loaded comments.
            commentAdapter.setNewData(it.dynamicComments)

            // The avatar is cropped to a circle with def_head as placeholder. The target view is
            // set on the options before they are handed to the loader.
            val options = ImageLoaderOptions()
                .load(it.avatar)
                .placeholder(R.drawable.def_head)
                .transform(CircleCrop())
            options.into(findViewById(R.id.iv_portrait))
            ImageLoader.getInstance().loadOptions(options)
        }
        // A newly posted comment raises the bean's commentCount by one and is added without
        // reloading the detail.
        vm.dynamicCommentLiveData.observe(this) {

            dynamicDetailBean?.run { commentCount += 1 }
            commentAdapter.run {
                // A new comment is appended at the end of the list; addData notifies it.
                addData(it)
            }

        }
        // A false result puts the like box back to its state before the click. On true, likeFlag
        // flips and likeCount moves with the box: checked adds one and unchecked takes one away.
        // For example, 5 likes with a newly checked box becomes 6.
        vm.dynamicLikeLiveData.observe(this) {
            if (!it) {
                findViewById<CheckBox>(R.id.cb_like).isChecked =
                    !findViewById<CheckBox>(R.id.cb_like).isChecked
            } else {
                dynamicDetailBean!!.likeFlag = !dynamicDetailBean!!.likeFlag
                dynamicDetailBean?.run {
                    if (findViewById<CheckBox>(R.id.cb_like).isChecked) {
                        likeCount += 1
                    } else {
                        likeCount -= 1
                    }
                    dynamicDetailBean!!.likeCount = this.likeCount
                    findViewById<TextView>(R.id.tv_praise).text = this.likeCount.toString()
                }
            }
        }
        // On failure, the box is flipped back and the label is rebuilt from the unchanged
        // fansFlag. On success, only fansFlag flips, because the click already set the box and
        // label.
        vm.followFansLiveData.observe(this) {
            if (!it) {
                findViewById<CheckBox>(R.id.cb_attention).isChecked =
                    !findViewById<CheckBox>(R.id.cb_attention).isChecked
                findViewById<CheckBox>(R.id.cb_attention).text =
                    if (dynamicDetailBean?.run { !fansFlag } == true) "+关注" else "已关注"

            } else {
                dynamicDetailBean?.run { fansFlag = !this.fansFlag }
            }
        }
        // Handles taps on child views inside a comment row. position is stored before any dialog
        // opens so a later reply result lands on this comment.
        commentAdapter.setOnItemChildClickListener { adapter, view, position ->
            val comment = adapter.data[position] as DynamicComment
            this.position = position
            when (view.id) {
                // Tapping the comment body opens the operations sheet for that comment, with both
                // view models.
                R.id.ll_content -> {
                    DialogHelper(this).gravity(Gravity.BOTTOM).build(
                        CommentOperateHolder(
                            "comment",
                            this@DynamicDetailActivity,
                            comment,
                            vm,
                            reportViewModel
                        )
                    ).show()
                }
                // The reply button opens a reply input for that comment's id and its author.
                R.id.iv_commit -> {
                    DialogHelper(this).height(134).gravity(Gravity.BOTTOM).build(
                        ReplyCommentHolder(
                            "comment",
                            this@DynamicDetailActivity,
                            comment.id,
                            comment.commentUser,
                            vm
                        )
                    ).show()
                }
                // The like request is sent, and the row's count is changed by one at once without
                // waiting for a result. The count is the TextView directly after the checkbox in
                // the same parent, and its text must parse as an integer. For example, "12" with a
                // newly checked box becomes "13".
                R.id.cb_like -> {
                    vm.commentLike(comment.id)
                    (view.parent as ViewGroup).run {
                        val likeCountView = getChildAt(indexOfChild(view) + 1) as TextView
                        if ((view as CheckBox).isChecked) {
                            likeCountView.text = (likeCountView.text.toString().toInt() + 1).toString()
                        } else {
                            likeCountView.text = (likeCountView.text.toString().toInt() - 1).toString()
                        }
                        // kept on the comment too, which a rebind and the comment detail show
                        comment.likeFlag = (view as CheckBox).isChecked
                        comment.likeCount = likeCountView.text.toString().toInt()
                    }
                }
            }
        }
        // The reply is added to the comment at position, with its reply list created first if it
        // is null. Only that row is redrawn.
        vm.replyCommentLiveData.observe(this) {
            if (commentAdapter.data[position].replyComments == null) {
                commentAdapter.data[position].replyComments = arrayListOf()
            }
            commentAdapter.data[position].replyComments?.add(it)
            commentAdapter.notifyItemChanged(position)
        }
        // Shows a success or failure toast for each result from either report dialog.
        reportViewModel.reportLiveData.observe(this) { isReport ->
            if (isReport) {
                ToastUtils.show("举报成功")
            } else {
                ToastUtils.show("举报失败")
            }
        }
        // Only a successful result flips collectionFlag, which sets the collect label in the more
        // menu.
        vm.collectLiveData.observe(this) { result ->
            if (result.first) {
                dynamicDetailBean!!.collectionFlag = !dynamicDetailBean!!.collectionFlag
            }
        }

        // A WeChat session share uses the first picture, the video link or the goods picture as
        // the thumbnail URL, depending on dynamicType. Any other type, or a post without pictures,
        // sends an empty URL.
        findViewById<ImageView>(R.id.iv_share_wechat).setOnClickListener {
            val url =
                when (dynamicDetailBean?.dynamicType) {
                    1 -> {
                        dynamicDetailBean?.dynamicPics?.firstOrNull()?.url ?: ""
                    }
                    2 -> {
                        dynamicDetailBean?.videoLink ?: ""
                    }
                    3 -> {
                        dynamicDetailBean?.picture ?: ""
                    }
                    else -> {
                        ""
                    }
                }
            // The share links to the H5 detail page for the routed id, with the content as text.
            // It differs from the moments share only in the false third argument.
            WxShareUtils.share(
                this@DynamicDetailActivity,
                url,
                false,
                "${Constants.h5Url}?dynamicId=${id}#/pages/index/detail",
                dynamicDetailBean?.content ?: "",
                ""
            )
        }
        // The moments share picks the thumbnail URL the same way as the session share.
        findViewById<ImageView>(R.id.iv_share_circle).setOnClickListener {
            val url =
                when (dynamicDetailBean?.dynamicType) {
                    1 -> {
                        dynamicDetailBean?.dynamicPics?.firstOrNull()?.url ?: ""
                    }
                    2 -> {
                        dynamicDetailBean?.videoLink ?: ""
                    }
                    3 -> {
                        dynamicDetailBean?.picture ?: ""
                    }
                    else -> {
                        ""
                    }
                }
            // Same call as the session share, but with true as the third argument.
            WxShareUtils.share(
                this@DynamicDetailActivity,
                url,
                true,
                "${Constants.h5Url}?dynamicId=${id}#/pages/index/detail",
                dynamicDetailBean?.content ?: "",
                ""
            )
        }

        // On a successful delete, the flag is set before finish so the result carries the delete
        // extras.
        vm.deleteDynamicLiveData.observe(this) {
            if (it.first) {
                isStateDelete = true
                finish()
            }
        }
    }

    /**
     * Every call to finish returns RESULT_OK with the current bean under "data". The bean is null
     * if the post never loaded.
     */
    override fun finish() {
        val intent = Intent()
        intent.putExtra("data", dynamicDetailBean)
        // After a delete, the result also carries the flag and the caller's item_position.
        if (isStateDelete) {
            intent.putExtra("isStateDelete", true)
            intent.putExtra("item_position", item_position)

        }
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    /**
     * Builds the titled toolbar. Its more icon opens a bottom menu only once the post has loaded,
     * and the menu items depend on whether the author is Constants.id.
     */
    override fun getToolBar(): CustomToolbar? {
        return CustomToolbar.Builder(this)
            .title("动态详情")
            .rightIconRes(R.drawable.btn_more)
            .rightIconOnClickListener(View.OnClickListener {
                dynamicDetailBean?.run bean@{
                    if (this.userId == Constants.id) {
                        val list = listOf<String>("删除")

                        // The post's author gets a single delete item. It sends the bean's id, and
                        // the outcome arrives in deleteDynamicLiveData.
                        DialogHelper(this@DynamicDetailActivity)
                            .build(
                                DialogHelper.BottomDialogOptions()
                                    .list(list)
                                    .onItemClickListener { _, _, _ ->
                                        vm.deleteDynamic(dynamicDetailBean!!.id)
                                    }
                            )
                            .show()
                    } else {
                        // The labels follow the follow box and collectionFlag. Their order matches
                        // the position cases below: 0 follow, 1 collect, 2 report post, 3 report
                        // user.
                        val list = listOf<String>(
                            if (findViewById<CheckBox>(R.id.cb_attention).isChecked) "取消关注" else "关注",
                            if (!this.collectionFlag) "收藏" else "取消收藏",
                            "举报动态",
                            "举报用户"
                        )

                        DialogHelper(this@DynamicDetailActivity)
                            .build(
                                DialogHelper.BottomDialogOptions()
                                    .list(list)
                                    .onItemClickListener { _, _, position ->
                                        when (position) {
                                            // Same flow as the follow button: the box is toggled
                                            // and labelled from the old fansFlag, then a follow or
                                            // unfollow request is sent.
                                            0 -> {
                                                findViewById<CheckBox>(R.id.cb_attention).isChecked =
                                                    !findViewById<CheckBox>(R.id.cb_attention).isChecked
                                                findViewById<CheckBox>(R.id.cb_attention).text =
                                                    if (this.fansFlag) "+关注" else "已关注"
                                                if (this.fansFlag) {
                                                    vm.cancelFollowUser(
                                                        userId
                                                    )
                                                } else {
                                                    vm.followUser(
                                                        userId
                                                    )
                                                }
                                            }
                                            1 -> {
                                                // id here is the bean's id. The current
                                                // collectionFlag is sent, and the collect observer
                                                // flips it on success.
                                                vm.collectOrCancel(
                                                    0,
                                                    id,
                                                    collectionFlag
                                                )
                                            }
                                            // Reports the post by the bean's id, with the bean
                                            // itself passed along.
                                            2 -> {
                                                DialogHelper(this@DynamicDetailActivity).height(
                                                    134
                                                )
                                                    .gravity(Gravity.BOTTOM)
                                                    .build(
                                                        ReportHolder(
                                                            REPORT_TYPE_DYNAMIC,
                                                            this@DynamicDetailActivity,
                                                            this.id,
                                                            reportViewModel,
                                                            dynamicDetailBean
                                                        )
                                                    )
                                                    .show()

                                            }
                                            // Reports the author by userId.
                                            3 -> {
                                                DialogHelper(this@DynamicDetailActivity).height(
                                                    134
                                                )
                                                    .gravity(Gravity.BOTTOM)
                                                    .build(
                                                        ReportHolder(
                                                            REPORT_TYPE_USER,
                                                            this@DynamicDetailActivity,
                                                            this.userId,
                                                            reportViewModel
                                                        )
                                                    )
                                                    .show()
                                            }
                                        }
                                    }
                            )
                            .show()
                    }
                }
            })
            .build()
    }

    /**
     * Lays out the media area by dynamicType: 1 is pictures, 2 is a video thumbnail and 3 is a
     * goods card. Any other type leaves the views as they were.
     */
    private fun initPictureView() {
        dynamicDetailBean?.run {
            when (this.dynamicType) {
                1 -> {
                    findViewById<LinearLayout>(R.id.ll_share).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_whole_sale).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_play).visibility = View.GONE
                    val picList = dynamicPics
                    // One picture uses the single image view, two use a 2-column grid and three or
                    // more a 3-column grid. An empty list leaves the media views unchanged.
                    when (picList.size) {
                        1 -> {
                            findViewById<ImageView>(R.id.iv_img).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.rcv_list).visibility = View.GONE
                            dynamicLoadPic(picList[0].url)
                            // Tapping opens a full-screen preview of that single picture in
                            // portrait, using the Glide engine.
                            findViewById<ImageView>(R.id.iv_img).setOnClickListener {


                                val media = LocalMedia()
                                media.path = picList[0].url
                                val data = arrayListOf<LocalMedia>()
                                data.add(media)

                                PictureSelector.create(this@DynamicDetailActivity)
                                    .themeStyle(com.pelvilin.lib.common.business.R.style.picture_default_style)
                                    .isNotPreviewDownload(true)
                                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .openExternalPreview(0, data)
                            }
                        }
                        2 -> {
                            findViewById<ImageView>(R.id.iv_img).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.rcv_list).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.rcv_list).layoutManager =
                                GridLayoutManager(this@DynamicDetailActivity, 2)

                            // The first existing decoration is removed before a new one is added,
                            // so repeated loads on resume keep one spacing decoration.
                            if (findViewById<RecyclerView>(R.id.rcv_list).itemDecorationCount != 0) {
                                findViewById<RecyclerView>(R.id.rcv_list).removeItemDecorationAt(0)
                            }
                            findViewById<RecyclerView>(R.id.rcv_list).addItemDecoration(
                                SpacesItemDecoration(
                                    UIUtils.dp2px(6f).toInt(), 2
                                )
                            )

                            // The adapter gets the pictures, the column count and the total count.
                            val adapter = DynamicPicAdapter(picList, 2, picList.size)
                            adapter.bindToRecyclerView(findViewById(R.id.rcv_list))
                            // The preview is built from all pictures and opens at the tapped
                            // index.
                            adapter.setOnItemClickListener { _, _, position ->

                                val data = arrayListOf<LocalMedia>()
                                for (pic in picList) {
                                    val media = LocalMedia()
                                    media.path = pic.url
                                    data.add(media)
                                }

                                PictureSelector.create(this@DynamicDetailActivity)
                                    .themeStyle(com.pelvilin.lib.common.business.R.style.picture_default_style)
                                    .isNotPreviewDownload(true)
                                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .openExternalPreview(position, data)
                            }
                        }
                        else -> if (picList.isNotEmpty()) {
                            findViewById<ImageView>(R.id.iv_img).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.rcv_list).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.rcv_list).layoutManager =
                                GridLayoutManager(this@DynamicDetailActivity, 3)
                            if (findViewById<RecyclerView>(R.id.rcv_list).itemDecorationCount != 0) {
                                findViewById<RecyclerView>(R.id.rcv_list).removeItemDecorationAt(0)
                            }
                            findViewById<RecyclerView>(R.id.rcv_list).addItemDecoration(
                                SpacesItemDecoration(
                                    UIUtils.dp2px(6f).toInt(), 3
                                )
                            )

                            // 最多显示 9 张，总数仍传入适配器
                            val adapter = DynamicPicAdapter(
                                if (picList.size > 9) picList.subList(0, 9) else picList, 3,
                                picList.size
                            )
                            adapter.bindToRecyclerView(findViewById(R.id.rcv_list))
                            // The preview covers every picture, including any past the ninth that
                            // the grid leaves out, and starts at the tapped index. For example,
                            // tapping the fourth cell of twelve opens picture four.
                            adapter.setOnItemClickListener { _, _, position ->

                                val data = arrayListOf<LocalMedia>()
                                for (pic in picList) {
                                    val media = LocalMedia()
                                    media.path = pic.url
                                    data.add(media)
                                }

                                PictureSelector.create(this@DynamicDetailActivity)
                                    .themeStyle(com.pelvilin.lib.common.business.R.style.picture_default_style)
                                    .isNotPreviewDownload(true)
                                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .openExternalPreview(position, data)
                            }
                        }
                    }
                }
                2 -> {
                    findViewById<LinearLayout>(R.id.ll_share).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_whole_sale).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_img).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rcv_list).visibility = View.GONE
                    // The video link is given to dynamicLoadPic as the image source for the
                    // thumbnail.
                    dynamicLoadPic(videoLink)
                    // Tapping plays the video link in the picture library's player in portrait.
                    findViewById<ImageView>(R.id.iv_img).setOnClickListener {
                        PictureSelector.create(this@DynamicDetailActivity)
                            .themeStyle(R.style.picture_default_style)
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .externalPictureVideo(videoLink)
                        // 播放页打开后再次强制竖屏
                        Handler().postDelayed(
                            {
                                // 400 ms after the tap, portrait is requested again, but only if
                                // the current activity is the video play screen.
                                if (ActivityHolder.get().currentActivity() is PictureVideoPlayActivity) {
                                    ActivityHolder.get().currentActivity()
                                        .requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                }
                            },
                            400
                        )
                    }
                }
                // For goods posts, the share row and both media views are hidden, and the card
                // shows picture, name, current price and original price.
                3 -> {
                    findViewById<LinearLayout>(R.id.ll_share).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_img).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rcv_list).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_img).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_play).visibility = View.GONE
                    val options = RequestOptions().transform(
                        GlideRoundedCornersTransform(
                            4f,
                            GlideRoundedCornersTransform.CornerType.ALL
                        )
                    )
                    Glide.with(this@DynamicDetailActivity).load(picture).apply(options)
                        .into(findViewById<ImageView>(R.id.iv_img_whole_sale))
                    findViewById<TextView>(R.id.tv_whole_sale_name).text = goodsName
                    // Prices get a ¥ prefix; for example, a price of 9.9 shows as "¥9.9".
                    findViewById<TextView>(R.id.tv_current_price).text =
                        "¥%s".format(goodsPrice)
                    findViewById<TextView>(R.id.tv_origin_price).run {
                        text = "¥%s".format(originPrice)
                        // Strike-through is added to the paint's existing flags.
                        paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                    }
                    findViewById<LinearLayout>(R.id.ll_whole_sale).setOnClickListener {
                        // A groupActiveId of 0 opens the goods detail by goodsId. Any other value
                        // opens the group detail by groupActiveId.
                        if (this@run.groupActiveId == 0) {
                            ARouterUtils.start(
                                this@DynamicDetailActivity,
                                "/wholesale/detail",
                                "id",
                                this@run.goodsId
                            )
                        } else {
                            ARouterUtils.start(
                                this@DynamicDetailActivity,
                                "/me/my_whole_sale_detail",
                                "id",
                                this@run.groupActiveId
                            )
                        }
                    }
                }
            }

        }
    }
}
