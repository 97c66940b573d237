/*
 * Screen for composing and publishing a dynamic post made of text plus either up to 20 images or
 * one video, with an optional city location. The picked media live in `localMediaList`, which is
 * mirrored into `selectList` for the grid adapter; a trailing empty `LocalMedia` in the grid acts
 * as the "add" cell. Publishing shows a dialog and uploads the files through `UploadViewModel`.
 * One of two LiveData observers then passes the uploaded result to `DiscoverViewModel`, whose
 * publish LiveData closes the screen. Text watchers turn "@" into a friend picker launch and pairs
 * of "#" into topic spans.
 */
package com.pelvilin.discover.view.activity

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.common.utils.toast.ToastUtils
import com.common.utils.ui.dialog.inner.CommonDialog
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.utils.ARouterUtils
import com.pelvilin.discover.adapter.GridImageAdapter
import com.pelvilin.discover.event.RefreshDynamicEvent
import com.pelvilin.lib.common.business.bean.FriendInfoDetail
import com.pelvilin.lib.common.business.common.checkBindPhone
import com.pelvilin.lib.common.business.common.GlideEngine
import com.pelvilin.lib.common.business.net.model.DiscoverViewModel
import com.pelvilin.lib.common.business.net.model.UploadViewModel
import com.pelvilin.lib.common.business.view.holder.LoadingDialogHolder
import com.pelvilin.lib_discover.R
import com.pelvilin.network.base.BaseMVVMActivity
import com.hw.videoprocessor.VideoProcessor
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_publish_dynamic.*

import org.greenrobot.eventbus.EventBus

@Route(path = "/discover/publish_dynamic")
class PublishPicDynamicActivity : BaseMVVMActivity<DiscoverViewModel>() {
    /**
     * Media kind: 0 means images, and any other value means a video. It is filled from the intent
     * by the autowired injector before use.
     */
    @Autowired
    @JvmField
    var mediaType = 0
    private lateinit var mLocationClient: AMapLocationClient
    //定位的经纬度
    private var latitude = ""
    /**
     * Latitude and longitude are kept as strings. Both are empty when no location is set or the
     * user has cleared it.
     */
    private var longitude = ""
    /**
     * Media actually chosen, with no placeholder. It is replaced wholesale by each picker result.
     */
    private var localMediaList = arrayListOf<LocalMedia>()
    private var maxNum = 0
    /**
     * Backing list of the grid adapter: the `localMediaList` entries plus, while below `maxNum`,
     * one empty `LocalMedia` at the end. Real entries share indices with `localMediaList`.
     */
    private val selectList = arrayListOf<LocalMedia>()
    private lateinit var adapter: GridImageAdapter
    /**
     * Time of the last friend-picker launch, used to ignore repeated "@" within 1000 ms. It starts
     * at construction time, so an "@" typed in the first second is also ignored.
     */
    private var currentTimeMillions = System.currentTimeMillis()
    private lateinit var loadingDialogHolder: LoadingDialogHolder
    private lateinit var commonDialog: CommonDialog
    private lateinit var uploadViewModel: UploadViewModel
    private lateinit var destDic: String
    private lateinit var myHandler: MyHandler

    override fun initView() {
        initLocation()
        // Picker limit: 20 images, or a single video.
        maxNum = if (intent.getIntExtra("mediaType", 0) == 0) 20 else 1
        rcv_list.layoutManager = GridLayoutManager(this, 3)
        selectList.addAll(localMediaList)
        // Requires the external cache directory to be available; a null value throws here.
        destDic = externalCacheDir!!.absolutePath
        // Adds the "add" placeholder while below the limit. At startup the list is empty, so the
        // grid shows just that one cell.
        if (localMediaList.size < maxNum) {
            selectList.add(LocalMedia())
        }
        adapter = GridImageAdapter(selectList)
        rcv_list.adapter = adapter
        tv_title.text =
            if (intent.getIntExtra("mediaType", 0) == 0) "发布图片动态" else "发布视频动态"
    }

    override fun initData() {
        loadingDialogHolder = LoadingDialogHolder(this)
        commonDialog =
            DialogHelper(this).canceledOnTouchOutside(false).build(loadingDialogHolder)
        uploadViewModel = obtainViewModel(UploadViewModel::class.java)
        myHandler = MyHandler(uploadViewModel, loadingDialogHolder)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_publish_dynamic
    }

    override fun getViewModel(): DiscoverViewModel {
        return obtainViewModel(DiscoverViewModel::class.java)
    }

    override fun initEvent() {
        // Only a tap on the last cell with neither a compressed nor an original path, meaning the
        // placeholder, opens the picker. Taps on real media do nothing.
        adapter.setOnItemClickListener { adapter, view, i ->
            val media: LocalMedia = adapter.data[i] as LocalMedia
            when (i) {
                selectList.size - 1 -> {
                    if (TextUtils.isEmpty(media.compressPath) && TextUtils.isEmpty(media.path)) {
                        selectMedia()
                    }
                }

                else -> {
                }
            }
        }
        // Child click removes the item at the same index from both lists, which works because the
        // placeholder is always last. For example, with 20 images (grid full, no placeholder),
        // removing one leaves 19 == maxNum - 1, so the placeholder comes back.
        adapter.setOnItemChildClickListener { adapter, view, i ->
            selectList.removeAt(i)
            localMediaList.removeAt(i)
            if (localMediaList.size == maxNum - 1) {
                selectList.add(LocalMedia())
            }
            adapter.notifyDataSetChanged()
        }
        et_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The toast fires only when the length is exactly 500. The counter below shows,
                // for example, "120/500".
                if (s.length == 500) {
                    ToastUtils.show("最多输入500个字符")
                }

                tv_count.text = String.format("%d/%d", s.length, 500)

                if (s.isNotEmpty()) {
                    // Only an '@' just typed, not one left last by a deletion.
                    if (s[s.length - 1] == '@' && count > 0) {
                        val currentTimeMillis = System.currentTimeMillis()
                        if (currentTimeMillis - currentTimeMillions < 1000) {
                            return
                        }
                        currentTimeMillions = currentTimeMillis
                        ARouterUtils.startForResult(
                            this@PublishPicDynamicActivity,
                            "/common/select_friend",
                            "selectFriendType",
                            0,
                            10000
                        )
                    }

                    if (s[s.length - 1] == '#') {
                        // The cursor sits just after the changed text, so the '#' was just typed
                        // at the end.
                        if (et_content.selectionStart == start + 1) {
                            val topicList = arrayListOf<Int>()
                            s.forEachIndexed { index, c ->
                                if (c == '#') {
                                    topicList.add(index)
                                }
                            }
                            // '#' positions are paired in order. For "a#b#c#" the positions are 1,
                            // 3, 5: the pair (1, 3) gets a span over 1..4 ("#b#"), and 5 stays
                            // unpaired until another '#' arrives.
                            if (topicList.size > 1) {
                                topicList.forEachIndexed { index, i ->
                                    // every odd '#' closes the topic opened by the previous one
                                    if (index % 2 == 1) {
                                        et_content.addTopicSpan(
                                            topicList[index - 1],
                                            topicList[index] + 1,
                                            et_content.text?.subSequence(
                                                topicList[index - 1],
                                                topicList[index] + 1
                                            )?.toString()
                                        )
                                        // Moves the cursor to the end after the span is inserted.
                                        et_content.setSelection(et_content.length())
                                    }
                                }
                            }

                        }
                    }
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }
        })
        // Clears the chosen location so an empty city and empty coordinates are sent with the
        // post.
        iv_close_position.setOnClickListener {
            tv_no_location.visibility = View.VISIBLE
            tv_location.text = ""
            latitude = ""
            longitude = ""
            tv_location.visibility = View.GONE
            iv_close_position.visibility = View.GONE
        }
        tv_no_location.setOnClickListener {
            // Stopping first makes the tap restart a fresh locating attempt; the result comes back
            // through the listener set in `initLocation`.
            mLocationClient.stopLocation()
            mLocationClient.startLocation()
        }
        // Checks run in order: text, then media, then phone binding. The first failure shows a
        // toast and stops publishing.
        tv_publish.setOnClickListener {
            if (et_content.text.toString().isEmpty()) {
                ToastUtils.show("动态内容不能为空")
                return@setOnClickListener
            }
            if (localMediaList.isEmpty()) {
                ToastUtils.show("图片或视频不能为空")
                return@setOnClickListener
            }
            if (!checkBindPhone()) {
                ToastUtils.show("请先绑定手机")
                ARouterUtils.start(this, "/me/bind_phone")
                return@setOnClickListener
            }
            // The dialog stays up until an upload observer reports failure or the publish LiveData
            // fires.
            commonDialog.show()
            if (mediaType == 0) {
                uploadViewModel.uploadImage(localMediaList, loadingDialogHolder)
            } else {
                val videoCover =
                    "${destDic}${selectList[0].path.substring(selectList[0].path.lastIndexOf("/"))}"
                // Only the first chosen video is uploaded. The resulting URL arrives through
                // `updateVideoLiveData`.
                uploadViewModel.uploadVideo(this, localMediaList[0], loadingDialogHolder)
            }
        }
        iv_close.setOnClickListener {
            finish()
        }

        // Receives the uploaded image list, or null on failure. On success it publishes the text,
        // files, city, topics, mentioned users and coordinates.
        uploadViewModel.updateFileLiveData.observe(this) { uploadBeanList ->
            if (uploadBeanList != null) {
                vm.pubPicDynamic(
                    et_content.text.toString(),
                    uploadBeanList,
                    tv_location.text.toString(),
                    et_content.topicString, et_content.userIdString, et_content.userNickNameString,
                    latitude, longitude
                )
            } else {
                ToastUtils.show("上传失败")
                commonDialog.dismiss()
            }
        }
        // Video counterpart of the observer above. It takes a single uploaded URL instead of a
        // file list.
        uploadViewModel.updateVideoLiveData.observe(this) { url ->
            if (url != null) {
                vm.pubVideoDynamic(
                    et_content.text.toString(),
                    url,
                    tv_location.text.toString(),
                    et_content.topicString, et_content.userIdString, et_content.userNickNameString,
                    latitude, longitude
                )
            } else {
                ToastUtils.show("上传失败")
                commonDialog.dismiss()
            }
        }
        // Any emission counts as success: the dialog is dismissed, other screens are told to
        // refresh through EventBus, and this screen closes.
        vm.publishDynamicLiveData.observe(this) {
            if (commonDialog.isShowing) {
                commonDialog.dismiss()
            }
            ToastUtils.show("发布成功")
            EventBus.getDefault().post(RefreshDynamicEvent())
            finish()
        }
    }

    private fun selectMedia() {
        // Passes the current picks as preselected, so the returned result is the full new
        // selection. Request code 1 is used for images and 2 for videos; `onActivityResult`
        // handles both the same way.
        PictureSelector.create(this)
            .openGallery(if (mediaType == 0) PictureMimeType.ofImage() else PictureMimeType.ofVideo())
            .compress(true)
            .isWeChatStyle(true)
            .maxSelectNum(maxNum)
            .selectionMedia(localMediaList)
            .loadImageEngine(GlideEngine.createGlideEngine())
            .forResult(if (mediaType == 0) 1 else 2)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as a cancelled picker, are ignored.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                1, 2 -> {
                    // Replaces rather than appends, since the picker returns the whole selection.
                    // `selectList` is then rebuilt with the placeholder if still below `maxNum`.
                    localMediaList =
                        PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                    selectList.clear()
                    selectList.addAll(localMediaList)
                    if (selectList.size < maxNum) {
                        selectList.add(LocalMedia())
                    }
                    adapter.notifyDataSetChanged()
                }
                // Friend picker result, launched with request code 10000 from the "@" watcher. It
                // requires the intent to carry a "callUser" FriendInfoDetail.
                10000 -> {
                    val friendInfoDetail =
                        data?.getSerializableExtra("callUser") as FriendInfoDetail
                    // Inserts a mention span for the friend's nickname and id. The id and nickname
                    // later feed `userIdString` and `userNickNameString` when publishing.
                    et_content.addAtSpan(
                        "",
                        friendInfoDetail.nickName,
                        friendInfoDetail.id.toString(),
                        friendInfoDetail.nickName
                    )
                }

                else -> {
                }
            }
        }
    }

    /**
     * Empty body, so the superclass implementation is not run.
     */
    override fun onAttachedToWindow() {

    }

    private fun initLocation() {
        mLocationClient = AMapLocationClient(applicationContext)
        // On success the listener shows the city and stores the coordinates as strings, which also
        // reveals the clear-location button. On failure it only logs, leaving the "no location"
        // view as it was.
        val aMapLocationListener = AMapLocationListener { aMapLocation ->
            if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
                tv_location.visibility = View.VISIBLE
                tv_no_location.visibility = View.GONE
                tv_location.text = aMapLocation.city
                latitude = aMapLocation.latitude.toString()
                longitude = aMapLocation.longitude.toString()
                iv_close_position.visibility = View.VISIBLE
            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                Log.e(
                    "AmapError",
                    "location Error, ErrCode:"
                            + aMapLocation.errorCode + ", errInfo:"
                            + aMapLocation.errorInfo
                )
            }
        }
        // Called from `initView` before anything else, so `mLocationClient` is set before the
        // click listeners and `onDestroy` use it.
        mLocationClient.run {
            setLocationListener(aMapLocationListener)
            val option = AMapLocationClientOption()
            option.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
            setLocationOption(option)
            stopLocation()
            startLocation()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the location client created in `initLocation`.
        mLocationClient.onDestroy()
    }

    /**
     * Runs on a new thread. It re-encodes the video at `destPath` with half the source bitrate,
     * then uploads the output through `myHandler`.
     */
    private fun compressVideo(videoPath: String, destPath: String) {
        Thread(Runnable {
            try {
                val mmr = MediaMetadataRetriever()
                mmr.setDataSource(videoPath)
                val originWidth: Int =
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                        .toInt()
                val originHeight: Int =
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                        .toInt()
                // For example, a reported bitrate of 4000000 gives a target of 2000000.
                val bitrate: Int =
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE).toInt()
                Log.e(
                    "ltx",
                    "originWidth=${originWidth} originHeight==${originHeight} bitrate==${bitrate}"
                )
                VideoProcessor.processor(this@PublishPicDynamicActivity)
                    .input(videoPath)
                    .bitrate(bitrate / 2)
                    .output(destPath)
                    .progressListener {
                        Log.e("ltx", "progress:${it}")
                        // Progress runs from 0 to 1; a value of 0.37 shows as "37%".
                        loadingDialogHolder.updateProgress("视频压缩中:${(it * 100).toInt()}%")
                        // Only the exact final value 1f triggers the upload of the compressed
                        // file.
                        if (it == 1f) {
                            val message = myHandler.obtainMessage()
                            message.what = 0
                            message.obj = LocalMedia().apply {
                                path = destPath
                                // Takes the part after the last '/', so "/cache/v.mp4" gives
                                // "v.mp4".
                                fileName =
                                    destPath.substring(destPath.lastIndexOf("/") + 1)
                            }
                            myHandler.sendMessage(message)
                        }
                    }
                    .process()
            } catch (e: Exception) {
                e.printStackTrace()
                // compression failed, upload the original video instead
                uploadViewModel.uploadImage(
                    listOf(LocalMedia().apply {
                        path = videoPath

                        fileName = videoPath.substring(videoPath.lastIndexOf("/") + 1)
                    }), loadingDialogHolder
                )
            }
        }).start()
    }


    /**
     * Created with no Looper argument in `initData`, so it is bound to the thread that built it.
     * Messages posted from the compression thread are therefore handled there.
     */
    class MyHandler(val vm: UploadViewModel, private val loadingDialogHolder: LoadingDialogHolder) :
        Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Expects `msg.obj` to be a `LocalMedia`. It uploads that single file through the same
            // upload path as images, so the result arrives through `updateFileLiveData`.
            vm.uploadImage(listOf(msg.obj as LocalMedia), loadingDialogHolder)
        }
    }


}
