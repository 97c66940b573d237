/*
 * Lets the user rate and review one purchased good. It shows the routed good, then collects a star
 * rating, some text and up to five gallery images, and submits the comment. The image grid is
 * backed by selectList, which holds localMediaList plus one trailing empty placeholder while fewer
 * than five images are picked. On submit, the comment is posted directly, or the images are
 * uploaded first and the upload observer posts it. The comment observer dismisses the loading
 * dialog and finishes the activity on success.
 */
package com.pelvilin.me.view.activity

import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.android.UIUtils
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.common.utils.toast.ToastUtils
import com.common.utils.ui.dialog.inner.CommonDialog
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.recycleview.decoration.SpacesItemDecoration
import com.pelvilin.lib.common.business.common.GlideEngine
import com.pelvilin.lib.common.business.common.GlideRoundedCornersTransform
import com.pelvilin.lib.common.business.net.model.UploadViewModel
import com.pelvilin.lib.common.business.view.holder.LoadingDialogHolder
import com.pelvilin.me.R
import com.pelvilin.me.adapter.CommentImageAdapter
import com.pelvilin.me.bean.Good
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.network.base.BaseMVVMActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_order_comment.*
import kotlin.jvm.JvmField

@Route(path = "/me/order_comment")
class OrderCommentActivity : BaseMVVMActivity<MeViewModel>() {
    /**
     * Built in initView. Submit and both observers show or dismiss it, and a lateinit field throws
     * if read before assignment.
     */
    private lateinit var commonDialog: CommonDialog

    override fun getViewModel(): MeViewModel {
        return obtainViewModel(MeViewModel::class.java)
    }

    /**
     * Created on first access, which at the latest is when initEvent registers the upload
     * observer.
     */
    private val uploadViewModel: UploadViewModel by lazy { obtainViewModel(UploadViewModel::class.java) }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_comment
    }

    override fun getToolbarTitle(): String? {
        return "评价"
    }

    /**
     * Injected from the "id" int extra. It keeps 0 when the extra is missing.
     */
    @Autowired
    @JvmField
    var id: Int = 0

    /**
     * Injected from the "item" serializable extra. When null, the image and text views for the
     * good are left unset.
     */
    @Autowired
    @JvmField
    var item: Good? = null


    override fun initView() {
        super.initView()
        val context = this
        // Touching outside cannot cancel the dialog, so it stays up until an upload or comment
        // result dismisses it.
        commonDialog =
            DialogHelper(context).canceledOnTouchOutside(false).build(LoadingDialogHolder(context))
        item?.let {
            val options = ImageLoaderOptions().load(it.picture).transform(
                GlideRoundedCornersTransform(
                    2f,
                    GlideRoundedCornersTransform.CornerType.ALL
                )
            )
            options.into(iv_img)
            ImageLoader.getInstance().loadOptions(options)
            tv_good_name.text = it.goodsName
            tv_good_count.text = "x${it.quantity}"
            tv_price.text = "${it.unitPrice}"
        }

        rcv_list.addItemDecoration(
            SpacesItemDecoration(
                UIUtils.dp2px(12f).toInt(),
                3
            )
        )
        rcv_list.layoutManager = GridLayoutManager(context, 3)
        // an empty entry acts as the "add image" slot
        selectList.add(LocalMedia())
        adapter = CommentImageAdapter(selectList)
        rcv_list.adapter = adapter
    }

    private lateinit var adapter: CommentImageAdapter
    /**
     * Picked images occupy the same leading indices here as in localMediaList, because the
     * placeholder is only ever appended at the end.
     */
    private val selectList = ArrayList<LocalMedia>()
    /**
     * Holds only real picks. It is passed to the picker as the preselection and to the upload.
     */
    private var localMediaList = ArrayList<LocalMedia>()
    override fun initEvent() {
        adapter.setOnItemClickListener { ada, _, position ->
            val item = ada.data[position] as LocalMedia
            // Only the last cell can be the empty slot. With five picks the last cell has a path,
            // so tapping it opens nothing.
            if (position == selectList.size - 1) {
                if (TextUtils.isEmpty(item.compressPath) && TextUtils.isEmpty(item.path)) {
                    selectMedia()
                }
            }
        }
        // One index is removed from both lists, which stays aligned because the leading entries
        // match. Example: 5 picks and no placeholder, delete one, 4 remain, so an empty slot is
        // appended. With fewer picks, a slot already exists.
        adapter.setOnItemChildClickListener { adapter, _, position ->
            selectList.removeAt(position)
            localMediaList.removeAt(position)
            if (localMediaList.size == 4) {
                selectList.add(LocalMedia())
            }
            adapter.notifyDataSetChanged()
        }
        tv_submit.setOnClickListener {
            val rating = rgb_bar.getSelectStarNumber()
            // Zero stars means no rating was chosen, so submission stops here.
            if (rating == 0F) {
                ToastUtils.show("请评分")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(et_content.text)) {
                ToastUtils.show("请输入评论内容")
                return@setOnClickListener
            }
            commonDialog.show()
            // Without images, the comment is posted at once with a null image argument. Otherwise,
            // posting waits for the upload observer below.
            if (localMediaList.isEmpty()) {
                vm.addGoodComment(id, null, rgb_bar.getSelectStarNumber(), et_content.text.toString())
            } else {
                uploadViewModel.uploadImage(localMediaList)
            }
        }
        uploadViewModel.updateFileLiveData.observe(this, Observer {
            // Rating and text are read again when the upload finishes, not when submit was
            // pressed. A null list means the upload failed.
            if (it == null) {
                ToastUtils.show("上传失败")
                commonDialog.dismiss()
                return@Observer
            }
            vm.addGoodComment(id, it, rgb_bar.getSelectStarNumber(), et_content.text.toString())
        })
        // The loading dialog is dismissed when the comment succeeds or fails.
        vm.addCommentLiveData.observe(this, Observer {
            commonDialog.dismiss()
            if (it) {
                ToastUtils.show("评论成功")
                finish()
            }
        })
    }

    private fun selectMedia() {
        // The current picks are preselected, so the result replaces them instead of adding to
        // them. At most five can be chosen, which matches the placeholder limit.
        PictureSelector.create(this@OrderCommentActivity)
            .openGallery(PictureMimeType.ofImage())
            .compress(true)
            .isWeChatStyle(true)
            .maxSelectNum(5)
            .selectionMedia(localMediaList)
            .loadImageEngine(GlideEngine.createGlideEngine())
            .forResult(1000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            RESULT_OK -> {
                val selectList = PictureSelector.obtainMultipleResult(data)
                // The picker result replaces localMediaList entirely. The grid is rebuilt from it,
                // with an empty slot added under five. For example, 3 picks give 4 cells.
                localMediaList = selectList as ArrayList<LocalMedia>
                this.selectList.clear()
                this.selectList.addAll(localMediaList)
                if (this.selectList.size < 5) {
                    this.selectList.add(LocalMedia())
                }
                adapter.notifyDataSetChanged()
            }
        }
    }
}
