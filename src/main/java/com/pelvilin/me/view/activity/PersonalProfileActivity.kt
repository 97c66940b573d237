/*
 * Shows and edits the user's profile (gender, nickname, birthday and avatar), all held in the
 * routed personalInfo object. Each edit changes personalInfo in place and then sends its full set
 * of fields through MeViewModel. The success live data for those updates only shows a toast.
 * Avatars take two steps: the picked image is shown at once and uploaded through UploadViewModel,
 * and its returned url is stored before the same update runs. Nickname edits happen in another
 * screen and come back through onActivityResult, which redraws the views.
 */
package com.pelvilin.me.view.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.Pair
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.common.utils.android.ApplicationUtils
import com.common.utils.android.UIUtils
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.toast.ToastUtils
import com.common.utils.utils.ARouterUtils
import com.common.utils.utils.DateUtils
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.lib.common.business.common.GlideEngine
import com.pelvilin.lib.common.business.net.model.UploadViewModel
import com.pelvilin.me.R
import com.pelvilin.me.bean.PersonalInfo
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.network.base.BaseMVVMActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import kotlinx.android.synthetic.main.activity_personal_profile.*
import java.util.Calendar

@Route(path = "/me/personal_profile")
class PersonalProfileActivity : BaseMVVMActivity<MeViewModel>() {
    /**
     * Request codes that onActivityResult uses to tell an avatar pick from a returned name edit;
     * they only need to differ from each other.
     */
    companion object {
        private const val REQUEST_CODE_AVATAR = 0
        private const val REQUEST_CODE_NAME = 10000
    }

    /**
     * Filled from the launching intent's personalInfo extra. If none was passed it stays null, so
     * the views show nothing and every update is skipped.
     */
    @Autowired
    @JvmField
    var personalInfo: PersonalInfo? = null

    /**
     * Must be set in initData before initEvent observes its live data, or the lateinit access
     * throws.
     */
    private lateinit var uploadViewModel: UploadViewModel

    /**
     * Built on the first birthday tap. It shows only year, month and day columns with empty unit
     * labels. A picked date is written as yyyy-MM-dd to the view and to personalInfo, and then the
     * update is sent.
     */
    private val pvTime by lazy {
        val selectedDate: Calendar = Calendar.getInstance()
        val startDate: Calendar = Calendar.getInstance()
        // Month and day copy today's, so if today is 15 March of year Y the earliest choice is 15
        // March of year Y−100, and the latest is today.
        startDate.set(
            selectedDate.get(Calendar.YEAR) - 100, selectedDate.get(Calendar.MONTH),
            selectedDate.get(Calendar.DAY_OF_MONTH)
        )
        TimePickerBuilder(this) { date, v ->
            tv_birthday.text = DateUtils.formatTimestamp("yyyy-MM-dd", date.time)
            // Reads back the formatted text so the stored birthday has the same yyyy-MM-dd form as
            // the one shown.
            personalInfo?.birthday = tv_birthday.text.toString()
            updatePersonInfo()
        }
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("", "", "", "", "", "")
            .setRangDate(startDate, selectedDate) //开始结束时间
            .setDate(Calendar.getInstance()) //当前选中时间
            .setCancelText("取消")
            .setCancelColor(Color.parseColor("#97969A"))
            .setSubmitColor(Color.parseColor("#FC4F4B"))
            .setSubmitText("确定")
            .build()
    }

    override fun getViewModel(): MeViewModel = obtainViewModel(MeViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.activity_personal_profile

    /**
     * Copies personalInfo into the views. It is rerun after the name editor returns, so it must
     * stay safe to call more than once. The avatar loads only when personalInfo is set, cropped to
     * a circle with the default head as placeholder.
     */
    override fun initView() {
        tv_gender.text = personalInfo?.sex
        tv_name.text = personalInfo?.nickName
        tv_birthday.text = personalInfo?.birthday
        val requestOptions = RequestOptions()
            .circleCrop()
            .placeholder(R.drawable.def_head)
        personalInfo?.let {
            Glide.with(this@PersonalProfileActivity).load(it.avatar).apply(requestOptions)
                .into(tv_header)
        }
    }

    override fun initData() {
        uploadViewModel = obtainViewModel(UploadViewModel::class.java)
    }

    override fun initEvent() {
        tv_gender.setOnClickListener {
            DialogHelper(this)
                .build(
                    DialogHelper.BottomDialogOptions()
                        .list(listOf("男", "女"))
                        .footer("取消")
                        .onItemClickListener { adapter, _, position ->
                            if (!TextUtils.equals(tv_gender.text, adapter.getItem(position) as String)) {
                                // Reached only when the chosen item differs from the shown text,
                                // so reselecting the current gender sends no request.
                                tv_gender.text = adapter.getItem(position) as String
                                // Position 0 is the first list entry, so the stored value matches
                                // the item just shown.
                                personalInfo?.sex = if (position == 0) "男" else "女"
                                updatePersonInfo()
                            }
                        }
                )
                .show()
        }
        // One image, cropped and compressed; the result comes back through onActivityResult under
        // REQUEST_CODE_AVATAR.
        ll_portrait.setOnClickListener {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .compress(true)
                .isWeChatStyle(true)
                .maxSelectNum(1)
                .cropWH(
                    UIUtils.dp2px(30f).toInt(),
                    UIUtils.dp2px(30f).toInt()
                )
                .imageEngine(GlideEngine.createGlideEngine())
                .isEnableCrop(true)

                .forResult(REQUEST_CODE_AVATAR)
        }
        tv_birthday.setOnClickListener {
            pvTime.show()
        }
        // The name editor receives personalInfo and returns the edited object under
        // REQUEST_CODE_NAME.
        tv_name.setOnClickListener {
            ARouterUtils.startForResult(
                this,
                "/me/change_user_name",
                REQUEST_CODE_NAME,
                Pair("personalInfo", personalInfo)
            )
        }
        // Clears the saved login data before going to the login screen, then closes this screen.
        tv_login_out.setOnClickListener {
            Constants.clearLoginInfo()
            ApplicationUtils.goToLogin(true)
            this@PersonalProfileActivity.finish()
        }
        // Shared by gender, birthday and avatar updates. It only shows a toast because the views
        // were already changed before the request.
        vm.updateInfoLiveData.observe(this, Observer {
            ToastUtils.show("更新成功")
        })
        // Second half of the avatar flow: the uploaded file's url replaces avatar, and then the
        // full profile is sent with the other fields unchanged.
        uploadViewModel.updateSingleFileLiveData.observe(this, Observer {
            personalInfo?.avatar = it.url
            personalInfo?.let { person ->
                vm.updatePersonalInfo(
                    person.id,
                    person.avatar,
                    person.nickName,
                    person.sex,
                    person.birthday
                )
            }
        })
    }


    /**
     * Sends all five fields, not just the changed one, so personalInfo must already hold the new
     * value. Does nothing while personalInfo is null.
     */
    private fun updatePersonInfo() {
        personalInfo?.let {
            vm.updatePersonalInfo(
                it.id,
                it.avatar,
                it.nickName,
                it.sex,
                it.birthday
            )
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored; only RESULT_OK is handled.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_AVATAR -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    if (selectList.isNotEmpty()) {
                        val requestOptions = RequestOptions()
                            .circleCrop()
                            .placeholder(R.drawable.def_head)
                        // Only the first pick is used, matching maxSelectNum(1). cutPath is the
                        // cropped file, shown right away before the upload finishes.
                        Glide.with(this).load(selectList[0].cutPath).apply(requestOptions)
                            .into(tv_header)
                        // The upload result arrives through updateSingleFileLiveData, observed in
                        // initEvent.
                        uploadViewModel.uploadImage(selectList[0])
                    }

                }
                REQUEST_CODE_NAME -> {
                    // Replaces the whole object with the one the name editor returned, then
                    // redraws every field from it.
                    personalInfo = data?.getSerializableExtra("personalInfo") as PersonalInfo
                    initView()
                }
            }
        }
    }

    override fun getToolbarTitle(): String? {
        return "个人资料"
    }

}
