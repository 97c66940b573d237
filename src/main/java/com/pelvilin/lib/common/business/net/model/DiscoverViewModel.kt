/*
 * Fetches discovery-feed data and sends feed actions through the IDiscoverService obtained from
 * the HttpViewModel base, then hands each outcome to LiveData fields that screens observe. Every
 * public method builds its request, either as plain arguments or as a Gson JsonObject serialized
 * into an application/json UTF-8 body, and runs the call on the io scheduler with results
 * delivered on the Android main thread. Each call is handled by a BaseObserver built from the
 * inherited mDisposable and netErrorLiveData, and its onSuccess and onFail overrides write
 * LiveData.value directly, which the main-thread delivery allows. Fetch methods post data only in
 * onSuccess and show a toast in onFail. Action methods post a Boolean, or a Boolean paired with
 * the caller's list position, and several methods share one LiveData, so an observer cannot tell
 * which call produced a value.
 */
package com.pelvilin.lib.common.business.net.model

import androidx.lifecycle.MutableLiveData

import com.common.utils.toast.ToastUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pelvilin.lib.common.business.bean.DynamicBean
import com.pelvilin.lib.common.business.bean.DynamicComment
import com.pelvilin.lib.common.business.bean.DynamicDetailBean
import com.pelvilin.lib.common.business.bean.SearchHistoryBean
import com.pelvilin.lib.common.business.bean.SearchHotBean
import com.pelvilin.lib.common.business.bean.UploadBean
import com.pelvilin.lib.common.business.net.service.IDiscoverService
import com.pelvilin.network.base.HttpViewModel
import com.pelvilin.network.retrofit.BaseObserver
import com.pelvilin.network.retrofit.BaseResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * ViewModel for the discovery feed; the inherited `service` is typed IDiscoverService because of
 * getServiceName below.
 */
class DiscoverViewModel : HttpViewModel<IDiscoverService>() {
    /**
     * Shared by getHotList, getFollowList and getSameCityList, so whichever response arrives last
     * is the value observers see.
     */
    var dynamicListLiveData: MutableLiveData<DynamicBean> = MutableLiveData()
    var dynamicDetailLiveData: MutableLiveData<DynamicDetailBean> = MutableLiveData()
    var dynamicCommentLiveData: MutableLiveData<DynamicComment> = MutableLiveData()
    var replyCommentLiveData: MutableLiveData<DynamicComment> = MutableLiveData()
    var dynamicLikeLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Written by both single-argument followUser and cancelFollowUser, and true means the request
     * succeeded in either case, so the caller must remember whether it followed or unfollowed.
     */
    var followFansLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * First is the success flag, second is the position the caller passed, e.g. followUser(3, 42)
     * succeeding posts (true, 3) so the screen can refresh row 3.
     */
    var followFansWithPositionLiveData: MutableLiveData<Pair<Boolean,Int>> = MutableLiveData()
    var hotSearchLiveData: MutableLiveData<List<SearchHotBean>> = MutableLiveData()
    var historySearchLiveData: MutableLiveData<List<SearchHistoryBean>> = MutableLiveData()
    //动态发布状态
    var publishDynamicLiveData = MutableLiveData<Boolean>()
    var commentLikeLiveData = MutableLiveData<Boolean>()
    /**
     * Pair of (success, pos) from collectOrCancel; it does not record whether the action was
     * collecting or cancelling.
     */
    var collectLiveData = MutableLiveData<Pair<Boolean, Int>>()
    var clearHistoryLiveData = MutableLiveData<Boolean>()
    /**
     * Pair of (success, pos) from deleteDynamic, where pos falls back to 0 when the caller omits
     * it.
     */
    var deleteDynamicLiveData = MutableLiveData<Pair<Boolean, Int>>()

    /**
     * Tells the HttpViewModel base which service interface to use for the `service` property used
     * by every request below.
     */
    override fun getServiceName(): Class<IDiscoverService> {
        return IDiscoverService::class.java
    }

    fun getHotList(pageNum: Int) {
        // pageNum is forwarded with the PAGE_SIZE constant; subscribeOn(io) keeps the network call
        // off the main thread and observeOn(main) lets the callbacks set LiveData.value.
        service.getHotList(pageNum, PAGE_SIZE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<DynamicBean>(mDisposable, netErrorLiveData) {
                override fun onSuccess(base: BaseResponse<DynamicBean>) {
                    dynamicListLiveData.value = base.data
                }

                override fun onFail(base: BaseResponse<DynamicBean>) {
                    // On failure the list LiveData is left untouched, so observers receive no new
                    // value and only the toast signals the error.
                    ToastUtils.show(base.msg)
                }
            })
    }

    fun getFollowList(pageNum: Int) {
        service.getFollowList(pageNum, PAGE_SIZE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<DynamicBean>(mDisposable, netErrorLiveData) {
                override fun onSuccess(base: BaseResponse<DynamicBean>) {
                    dynamicListLiveData.value = base.data
                }

                override fun onFail(base: BaseResponse<DynamicBean>) {
                    ToastUtils.show(base.msg)
                }
            })
    }

    /**
     * location is forwarded unchanged as the third query argument alongside page and page size.
     */
    fun getSameCityList(pageNum: Int,location:String) {
        service.getSameCityList(pageNum, PAGE_SIZE, location)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<DynamicBean>(mDisposable, netErrorLiveData) {
                override fun onSuccess(base: BaseResponse<DynamicBean>) {
                    dynamicListLiveData.value = base.data
                }

                override fun onFail(base: BaseResponse<DynamicBean>) {
                    ToastUtils.show(base.msg)
                }
            })
    }

    /**
     * Result goes to dynamicDetailLiveData, kept apart from the list LiveData so a detail screen
     * and a feed can observe independently.
     */
    fun getDynamicDetail(dynamicId: Int) {
        service.getDynamicDetail(dynamicId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<DynamicDetailBean>(mDisposable, netErrorLiveData) {
                override fun onSuccess(base: BaseResponse<DynamicDetailBean>) {
                    dynamicDetailLiveData.value = base.data
                }

                override fun onFail(base: BaseResponse<DynamicDetailBean>) {
                    ToastUtils.show(base.msg)
                }
            })
    }

    fun commentDynamic(dynamicId: Int, content: String) {
        // Body becomes e.g. {"dynamicId":7,"conent":"hi"}; the key string "conent" must match what
        // the server reads, and it differs from the "content" key used by the publish methods.
        val param = JsonObject()
        param.addProperty("dynamicId", dynamicId)
        param.addProperty("conent", content)
        // MediaType.parse reads the charset from the string, and RequestBody.create encodes
        // param.toString(), the compact JSON text, with it.
        val requestBody =
            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), param.toString())
        service.commentDynamic(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<DynamicComment>(mDisposable, netErrorLiveData) {
                override fun onSuccess(base: BaseResponse<DynamicComment>) {
                    // Top-level comments go to dynamicCommentLiveData while replies go to
                    // replyCommentLiveData, so the two flows do not overwrite each other.
                    dynamicCommentLiveData.value = base.data
                }

                override fun onFail(base: BaseResponse<DynamicComment>) {
                    ToastUtils.show(base.msg)
                }
            })
    }

    fun replyComment(commentType: String, dynamicCommentId: Int, content: String) {
        // Body carries commentType as a string, the id of the comment being answered, and the text
        // under the same "conent" key as commentDynamic.
        val param = JsonObject()
        param.addProperty("commentType", commentType)
        param.addProperty("dynamicCommentId", dynamicCommentId)
        param.addProperty("conent", content)
        val requestBody =
            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), param.toString())
        service.replyComment(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<DynamicComment>(mDisposable, netErrorLiveData) {
                override fun onSuccess(base: BaseResponse<DynamicComment>) {
                    replyCommentLiveData.value = base.data
                }

                override fun onFail(base: BaseResponse<DynamicComment>) {
                    ToastUtils.show(base.msg)
                }
            })
    }

    /**
     * 点赞动态
     * @param dynamicId 动态id
     */
    fun dynamicLike(dynamicId: Int) {
        val param = JsonObject()
        param.addProperty("dynamicId", dynamicId)
        val requestBody =
            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), param.toString())
        // BaseObserver<Any> because the response data is ignored; only success or failure reaches
        // dynamicLikeLiveData.
        service.dynamicLike(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>(mDisposable, netErrorLiveData) {
                override fun onSuccess(base: BaseResponse<Any>) {
                    dynamicLikeLiveData.value = true
                }

                override fun onFail(base: BaseResponse<Any>) {
                    ToastUtils.show(base.msg)
                    // false is posted after the toast so a like button that changed optimistically
                    // can be reverted.
                    dynamicLikeLiveData.value = false
                }
            })
    }

    /**
     * 关注用户
     * @param userId 用户id
     */
    fun followUser(userId: Int) {
        val param = JsonObject()
        param.addProperty("userId", userId)
        val requestBody =
            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), param.toString())
        service.followUser(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>(mDisposable, netErrorLiveData) {
                override fun onSuccess(base: BaseResponse<Any>) {
                    followFansLiveData.value = true
                }

                override fun onFail(base: BaseResponse<Any>) {
                    ToastUtils.show(base.msg)
                    followFansLiveData.value = false
                }
            })
    }

    /**
     * 返回position, 关注用户
     * @param userId 用户id
     */
    fun followUser(position: Int, userId: Int) {
        // Same request as followUser(userId); position is captured by the observer's callbacks and
        // echoed back in the Pair.
        val param = JsonObject()
        param.addProperty("userId", userId)
        val requestBody =
            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), param.toString())
        service.followUser(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>(mDisposable, netErrorLiveData) {
                override fun onSuccess(base: BaseResponse<Any>) {
                    followFansWithPositionLiveData.value = Pair(true, position)
                }

                override fun onFail(base: BaseResponse<Any>) {
                    ToastUtils.show(base.msg)
                    followFansWithPositionLiveData.value = Pair(false, position)
                }
            })
    }

    /**
     * 取消关注用户
     * @param userId 用户id
     */
    fun cancelFollowUser(userId: Int) {
        val param = JsonObject()
        param.addProperty("userId", userId)
        val requestBody =
            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), param.toString())
        // Uses the cancel endpoint but the same one-key {"userId":…} body and the same
        // followFansLiveData as followUser, so a true here means the unfollow succeeded.
        service.cancelFollowUser(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>(mDisposable, netErrorLiveData) {
                override fun onSuccess(base: BaseResponse<Any>) {
                    followFansLiveData.value = true
                }

                override fun onFail(base: BaseResponse<Any>) {
                    ToastUtils.show(base.msg)
                    followFansLiveData.value = false
                }
            })
    }

    /**
     * 取消关注用户
     * @param userId 用户id
     */
    fun cancelFollowUser(position: Int, userId: Int) {
        val param = JsonObject()
        param.addProperty("userId", userId)
        val requestBody =
            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), param.toString())
        // Position-returning variant of cancelFollowUser; it shares followFansWithPositionLiveData
        // with followUser(position, userId).
        service.cancelFollowUser(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>(mDisposable, netErrorLiveData) {
                override fun onSuccess(base: BaseResponse<Any>) {
                    followFansWithPositionLiveData.value = Pair(true, position)
                }

                override fun onFail(base: BaseResponse<Any>) {
                    ToastUtils.show(base.msg)
                    followFansWithPositionLiveData.value = Pair(false, position)
                }
            })
    }

    /**
     * Takes no arguments; on success the server's list is posted as is to hotSearchLiveData.
     */
    fun getHotSearch() {
        service.getHotSearch()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<List<SearchHotBean>>(mDisposable, netErrorLiveData) {
                override fun onSuccess(base: BaseResponse<List<SearchHotBean>>) {
                    hotSearchLiveData.value = base.data
                }

                override fun onFail(base: BaseResponse<List<SearchHotBean>>) {
                    ToastUtils.show(base.msg)
                }
            })
    }

    /**
     * On failure historySearchLiveData keeps its previous list and only a toast is shown.
     */
    fun getHistorySearch() {
        service.getHistorySearch()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<List<SearchHistoryBean>>(mDisposable, netErrorLiveData) {
                override fun onSuccess(base: BaseResponse<List<SearchHistoryBean>>) {
                    historySearchLiveData.value = base.data
                }

                override fun onFail(base: BaseResponse<List<SearchHistoryBean>>) {
                    ToastUtils.show(base.msg)
                }
            })
    }

    fun pubPicDynamic(
        content: String,
        list: List<UploadBean>,
        location: String,
        topic: String,
        calledUserId: String,
        calledUser: String,
        latitude: String,
        longitude: String
    ) {
        // Optional text fields (topic, coordinates, location, calledUser, calledUserId) are added
        // only when not blank, so an empty or whitespace-only value leaves the key out instead of
        // sending "".
        val param = JsonObject()
        if (topic.isNotBlank()) param.addProperty("topic", topic)
        // content is always added, even when blank, unlike the optional fields around it.
        param.addProperty("content", content)
        if (latitude.isNotBlank()) param.addProperty("latitude", latitude)
        if (longitude.isNotBlank()) param.addProperty("longitude", longitude)
        if (location.isNotBlank()) {
            param.addProperty("location", location)
        }
        if (calledUser.isNotBlank()) {
            param.addProperty("calledUser", calledUser)
        }
        if (calledUserId.isNotBlank()) {
            param.addProperty("calledUserId", calledUserId)
        }
        // Each UploadBean becomes {"url","name","size","type"}; an empty list still sends
        // "dynamicPics":[] rather than omitting the key.
        val array = JsonArray()
        list.forEach {
            val picObj = JsonObject()
            picObj.addProperty("url", it.url)
            picObj.addProperty("name", it.name)
            picObj.addProperty("size", it.size)
            picObj.addProperty("type", it.type)
            array.add(picObj)
        }
        param.add("dynamicPics", array)
        val requestBody =
            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), param.toString())
        service.pubPicDynamic(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>(mDisposable, netErrorLiveData) {
                override fun onSuccess(base: BaseResponse<Any>) {
                    // Only true is ever posted; a failed publish shows a toast without posting
                    // false, so an observer waiting on this LiveData gets no value on failure.
                    publishDynamicLiveData.value = true
                }

                override fun onFail(base: BaseResponse<Any>) {
                    ToastUtils.show(base.msg)
                }
            })
    }

    /**
     * Builds the same body as pubPicDynamic, with the same blank-field rule, except that a single
     * "videoLink" string replaces the picture array.
     */
    fun pubVideoDynamic(
        content: String,
        video: String,
        location: String,
        topic: String,
        calledUserId: String,
        calledUser: String,
        latitude: String,
        longitude: String
    ) {
        val param = JsonObject()
        if (topic.isNotBlank()) param.addProperty("topic", topic)
        param.addProperty("content", content)
        if (latitude.isNotBlank()) param.addProperty("latitude", latitude)
        if (longitude.isNotBlank()) param.addProperty("longitude", longitude)
        if (location.isNotBlank()) {
            param.addProperty("location", location)
        }
        if (calledUser.isNotBlank()) {
            param.addProperty("calledUser", calledUser)
        }
        if (calledUserId.isNotBlank()) {
            param.addProperty("calledUserId", calledUserId)
        }
        // videoLink is added unconditionally, so a blank video argument is sent as an empty
        // string.
        param.addProperty("videoLink", video)
        val requestBody =
            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), param.toString())
        service.pubVideoDynamic(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>(mDisposable, netErrorLiveData) {
                override fun onSuccess(base: BaseResponse<Any>) {
                    publishDynamicLiveData.value = true
                }

                override fun onFail(base: BaseResponse<Any>) {
                    ToastUtils.show(base.msg)
                }
            })
    }

    /**
     * Likes a comment rather than a dynamic; the body key is "dynamicCommentId", not "dynamicId".
     */
    fun commentLike(id: Int) {
        val param = JsonObject()
        //评论id
        param.addProperty("dynamicCommentId", id)
        val requestBody =
            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), param.toString())
        service.commentLike(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>(mDisposable, netErrorLiveData) {
                override fun onSuccess(base: BaseResponse<Any>) {
                    commentLikeLiveData.value = true
                }

                override fun onFail(base: BaseResponse<Any>) {
                    // false is posted before the toast, so observers react to the failure before
                    // the message appears.
                    commentLikeLiveData.value = false
                    ToastUtils.show(base.msg)
                }
            })
    }

    /**
     * One endpoint serves both collecting and cancelling; isCancel is never sent and only chooses
     * which success toast to show.
     */
    fun collectOrCancel(pos: Int, id: Int, isCancel: Boolean) {
        val param = JsonObject()
        param.addProperty("dynamicId", id)
        val requestBody =
            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), param.toString())
        service.collectOrCancel(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>(mDisposable, netErrorLiveData) {
                override fun onSuccess(base: BaseResponse<Any>) {
                    // The pair is posted before the toast, so the observer updates row pos whether
                    // the action was collecting or cancelling.
                    collectLiveData.value = Pair(true, pos)
                    if (isCancel) {
                        ToastUtils.show("取消收藏成功")
                    } else {
                        ToastUtils.show("收藏成功")
                    }
                }

                override fun onFail(base: BaseResponse<Any>) {
                    collectLiveData.value = Pair(false, pos)
                    ToastUtils.show(base.msg)
                }
            })
    }

    fun clearHistory() {
        // The body is an empty JSON object, "{}", because the endpoint takes no fields.
        val param = JsonObject()
        val requestBody =
            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), param.toString())
        service.clearHistory(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>(mDisposable, netErrorLiveData) {
                override fun onSuccess(base: BaseResponse<Any>) {
                    clearHistoryLiveData.value = true
                }

                override fun onFail(base: BaseResponse<Any>) {
                    clearHistoryLiveData.value = false
                    ToastUtils.show(base.msg)
                }
            })
    }

    /**
     * id goes to the service as a plain argument rather than in a JSON body; pos is only echoed
     * back in deleteDynamicLiveData, so callers without a list can omit it.
     */
    fun deleteDynamic(id: Int, pos: Int = 0) {
        service.deleteDynamic(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>(mDisposable, netErrorLiveData) {
                override fun onSuccess(base: BaseResponse<Any>) {
                    deleteDynamicLiveData.value = Pair(true, pos)
                }

                override fun onFail(base: BaseResponse<Any>) {
                    // Failure still posts the position, letting the screen restore or keep row
                    // pos, then shows the server message.
                    deleteDynamicLiveData.value = Pair(false, pos)
                    ToastUtils.show(base.msg)
                }
            })
    }
}
