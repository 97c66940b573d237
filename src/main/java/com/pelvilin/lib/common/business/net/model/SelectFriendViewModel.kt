/*
 * Loads the user's fans, follows and friends page by page, and follows or unfollows users, through
 * ISelectFriendService. Every call runs on the IO scheduler and switches to the main thread before
 * writing LiveData, because setting value is only allowed there. Each of the three list loaders
 * publishes to its own LiveData. followUser and cancelFollowUser share followFansLiveData, so an
 * observer sees true or false but not which action produced it.
 */
package com.pelvilin.lib.common.business.net.model

import androidx.lifecycle.MutableLiveData

import com.common.utils.toast.ToastUtils
import com.google.gson.JsonObject
import com.pelvilin.lib.common.business.bean.FriendBean
import com.pelvilin.lib.common.business.net.service.ISelectFriendService
import com.pelvilin.network.base.HttpViewModel
import com.pelvilin.network.retrofit.BaseObserver
import com.pelvilin.network.retrofit.BaseResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 选择好友相关的接口请求
 */
class SelectFriendViewModel : HttpViewModel<ISelectFriendService>() {
    /**
     * Each list LiveData holds only the most recently loaded page; a new call replaces the
     * previous value, so paging screens have to append pages themselves.
     */
    var myFansLiveData: MutableLiveData<FriendBean> = MutableLiveData()
    var myFollowsLiveData: MutableLiveData<FriendBean> = MutableLiveData()
    var myFriendsLiveData: MutableLiveData<FriendBean> = MutableLiveData()
    /**
     * Shared result of followUser and cancelFollowUser: true on success, false on a failed
     * response.
     */
    var followFansLiveData: MutableLiveData<Boolean> = MutableLiveData()

    override fun getServiceName(): Class<ISelectFriendService> {
        return ISelectFriendService::class.java
    }

    /**
     * Requests the given page with the shared PAGE_SIZE. On success the page's data is posted as
     * is, even when it is null; on failure only a toast is shown and the LiveData keeps its old
     * value.
     */
    fun getMyFans(pageNum: Int) {
        service.getMyFans(pageNum, PAGE_SIZE).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FriendBean>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<FriendBean>) {
                    myFansLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<FriendBean>) {
                    ToastUtils.show(response.msg)
                }

            })
    }

    fun getMyFollowss(pageNum: Int) {
        service.getMyFollows(pageNum, PAGE_SIZE).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FriendBean>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<FriendBean>) {
                    myFollowsLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<FriendBean>) {
                    ToastUtils.show(response.msg)
                }


            })
    }

    /**
     * Same paging as getMyFans, with searchParam passed along to the service call ahead of the
     * page arguments.
     */
    fun getMyFriends(searchParam: String, pageNum: Int) {
        service.getMyFriends(searchParam, pageNum, PAGE_SIZE).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FriendBean>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<FriendBean>) {
                    myFriendsLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<FriendBean>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    /**
     * 取消关注用户（我关注的）
     */
    fun cancelFollowUser(userId: Int) {
        // The body is a single-field JSON object; for example, userId 42 becomes {"userId":42}.
        val jsonObject = JsonObject()
        jsonObject.addProperty("userId", userId)
        val jsonBody =
            RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"),
                jsonObject.toString()
            )

        service.cancelFollowUser(jsonBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    followFansLiveData.value = true
                }

                // Unlike the list loaders, a failure here also posts false, so an observer hears
                // about both outcomes.
                override fun onFail(response: BaseResponse<Any>) {
                    ToastUtils.show(response.msg)
                    followFansLiveData.value = false
                }
            })
    }

    /**
     * 关注用户
     */
    fun followUser(userId: Int) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("userId", userId)
        val jsonBody =
            RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"),
                jsonObject.toString()
            )

        service.followUser(jsonBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    followFansLiveData.value = true
                }

                override fun onFail(response: BaseResponse<Any>) {
                    ToastUtils.show(response.msg)
                    followFansLiveData.value = false
                }
            })
    }
}
