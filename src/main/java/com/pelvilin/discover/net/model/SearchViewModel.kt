/*
 * Runs three paged search requests (users, topics, dynamics) through ISearchService and publishes
 * each result to its own LiveData. Every request is subscribed on the IO scheduler and delivered
 * on the Android main thread, and each handler passes mDisposable and netErrorLiveData to
 * BaseObserver. A successful response replaces that LiveData's value with its data. A failed
 * response only shows its message as a toast.
 */
package com.pelvilin.discover.net.model

import androidx.lifecycle.MutableLiveData

import com.common.utils.toast.ToastUtils
import com.pelvilin.discover.net.service.ISearchService
import com.pelvilin.lib.common.business.bean.DynamicBean
import com.pelvilin.lib.common.business.bean.SearchUserBean
import com.pelvilin.network.base.HttpViewModel
import com.pelvilin.network.retrofit.BaseObserver
import com.pelvilin.network.retrofit.BaseResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SearchViewModel: HttpViewModel<ISearchService>() {

    /**
     * Topic and dynamic searches both yield DynamicBean but write to separate LiveData, so an
     * observer of one is not triggered by the other.
     */
    var searchUserLiveData = MutableLiveData<SearchUserBean>()
    var searchTopicLiveData = MutableLiveData<DynamicBean>()
    var searchDynamicLiveData = MutableLiveData<DynamicBean>()

    override fun getServiceName(): Class<ISearchService> = ISearchService::class.java

    //得到搜索用户列表
    fun getSearchUserList(keywords: String, pageNum: Int) {
        service.getSearchUserList(keywords, pageNum, PAGE_SIZE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<SearchUserBean>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<SearchUserBean>) {
                    // Setting value directly rather than posting it relies on the
                    // observeOn(mainThread) above.
                    searchUserLiveData.value = response.data
                }

                // No LiveData is touched here, so observers keep whatever value they last
                // received.
                override fun onFail(response: BaseResponse<SearchUserBean>) {
                    ToastUtils.show(response.msg)
                }

            })
    }

    //得到搜索话题列表
    fun getSearchTopicList(keywords: String, pageNum: Int) {
        service.getSearchTopicList(keywords, pageNum, PAGE_SIZE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<DynamicBean>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<DynamicBean>) {
                    searchTopicLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<DynamicBean>) {
                    ToastUtils.show(response.msg)
                }

            })
    }

    //得到搜索动态列表
    fun getSearchDynamicList(keywords: String, type: Int, pageNum: Int) {
        // type is forwarded unchanged as the dynamicType query parameter, together with the same
        // page number and PAGE_SIZE paging used by the other two searches.
        service.getSearchDynamicList(keywords, type, pageNum, PAGE_SIZE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<DynamicBean>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<DynamicBean>) {
                    searchDynamicLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<DynamicBean>) {
                    ToastUtils.show(response.msg)
                }
            })
    }
}
