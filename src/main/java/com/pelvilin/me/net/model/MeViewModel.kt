/*
 * Loads and submits the signed-in user's profile, orders, comments, group-sale, feedback and
 * message data through an IMeService, and publishes each result in a LiveData field that screens
 * observe. Each public method builds its own request from plain arguments, or from a Gson
 * JsonObject turned into a UTF-8 JSON RequestBody. The call runs on the io scheduler, and its
 * callbacks come back on the Android main thread. On success a BaseObserver writes the response
 * data, a true flag or a list position into the matching field. On failure the method shows
 * response.msg as a toast. Calls do not depend on each other, and every subscription is given the
 * same mDisposable and netErrorLiveData.
 */
package com.pelvilin.me.net.model

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.common.utils.toast.ToastUtils
import com.google.gson.JsonObject
import com.pelvilin.lib.common.business.bean.DynamicBean
import com.pelvilin.lib.common.business.bean.MerchantBean
import com.pelvilin.lib.common.business.bean.UploadBean
import com.pelvilin.me.bean.MessageBean
import com.pelvilin.me.bean.MyWholeSaleBean
import com.pelvilin.me.bean.MyWholeSaleDetailBean
import com.pelvilin.me.bean.OrderBean
import com.pelvilin.me.bean.OrderInfoDetail
import com.pelvilin.me.bean.PersonalInfo
import com.pelvilin.me.net.service.IMeService
import com.pelvilin.network.base.HttpViewModel
import com.pelvilin.network.retrofit.BaseObserver
import com.pelvilin.network.retrofit.BaseResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class MeViewModel : HttpViewModel<IMeService>() {
    /**
     * Success callbacks put response.data here unchanged, and that data is typed as nullable, so
     * observers of the data-carrying fields can receive null.
     */
    var personalInfoLiveData: MutableLiveData<PersonalInfo> = MutableLiveData()
    /**
     * Most of the Boolean fields are only ever set to true, so any emission means the call
     * succeeded; addCommentLiveData is the only one that is also set to false.
     */
    var updateInfoLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var myCollectMerchantLiveData: MutableLiveData<MerchantBean> = MutableLiveData()
    var myDynamicLiveData: MutableLiveData<DynamicBean> = MutableLiveData()
    var accountAuthLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var orderLiveData: MutableLiveData<OrderBean> = MutableLiveData()
    /**
     * Holds the caller-supplied list position, not server data, so the observer knows which row's
     * order was cancelled.
     */
    var cancelOrderLiveData: MutableLiveData<Int> = MutableLiveData()
    var orderInfoDetailLiveData: MutableLiveData<OrderInfoDetail> = MutableLiveData()
    var addCommentLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var myWholeSaleLiveData: MutableLiveData<MyWholeSaleBean> = MutableLiveData()
    var feedbackLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var myWholeSaleDetailLiveData: MutableLiveData<MyWholeSaleDetailBean> = MutableLiveData()
    var messageLiveData: MutableLiveData<MessageBean> = MutableLiveData()
    /**
     * Typed Any because refund publishes whatever data the server returns, possibly null.
     */
    var refundLiveData: MutableLiveData<Any> = MutableLiveData()
    /**
     * Has the same type as orderInfoDetailLiveData but is fed only by joinWholeSale, so the two
     * screens' results stay apart.
     */
    var joinWholeLiveData: MutableLiveData<OrderInfoDetail> = MutableLiveData()
    var unReadMessageLiveData: MutableLiveData<Int> = MutableLiveData()

    /**
     * Names IMeService as the interface type for the HttpViewModel base, whose service property
     * every method here calls.
     */
    override fun getServiceName(): Class<IMeService> {
        return IMeService::class.java
    }

    fun getPersonalInfo() {
        // observeOn(mainThread) matters because onSuccess assigns LiveData.value, which must run
        // on the main thread; subscribeOn(io) keeps the request itself off it.
        service.getPersonalInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PersonalInfo?>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<PersonalInfo?>) {
                    personalInfoLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<PersonalInfo?>) {
                    // A failure does not touch personalInfoLiveData, so observers keep the last
                    // value they had.
                    ToastUtils.show(response.msg)
                }
            })
    }

    fun getUnreadNum() {
        service.getUnreadNum()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Int?>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<Int?>) {
                    unReadMessageLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<Int?>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    /**
     * The userId goes to the service as its own argument, not in the body, while a null avatar,
     * sex or birthday is sent as an empty string rather than left out; for example avatar=null,
     * nickName="A", sex=null, birthday=null sends
     * {"avatar":"","nickName":"A","sex":"","birthday":""}.
     */
    fun updatePersonalInfo(userId: Int, avatar: String?, nickName: String, sex: String?, birthday: String?) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("avatar", if (avatar == null) "" else avatar)
        jsonObject.addProperty("nickName", nickName)
        jsonObject.addProperty("sex", if (sex == null) "" else sex)
        jsonObject.addProperty("birthday", if (birthday == null) "" else birthday)

        // Because the media type carries charset=UTF-8, OkHttp encodes the JSON string as UTF-8 in
        // the request body.
        val body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString())

        service.updatePersonalInfo(userId, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any?>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<Any?>) {
                    updateInfoLiveData.value = true
                }

                override fun onFail(response: BaseResponse<Any?>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    fun getMyCollectMerchant(pageNum: Int) {
        // Only the page number varies and the size is always PAGE_SIZE; each response replaces the
        // LiveData value, so this class never joins pages together.
        service.getMyCollectMerchant(pageNum, PAGE_SIZE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MerchantBean?>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<MerchantBean?>) {
                    myCollectMerchantLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<MerchantBean?>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    fun getMyDynamicList(queryType: String, pageNum: Int) {
        // queryType is passed through unchanged, with paging done the same way as the other list
        // calls.
        service.getMyDynamicList(queryType, pageNum, PAGE_SIZE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<DynamicBean?>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<DynamicBean?>) {
                    myDynamicLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<DynamicBean?>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    /**
     * Unlike updatePersonalInfo, the userId travels inside the JSON body, next to the name under
     * fullName and the card number under idNo.
     */
    fun accountAuth(userId: Int, name: String, card: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("userId", userId)
        jsonObject.addProperty("fullName", name)
        jsonObject.addProperty("idNo", card)

        val body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString())

        service.accountAuth(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any?>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<Any?>) {
                    accountAuthLiveData.value = true
                }

                override fun onFail(response: BaseResponse<Any?>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    fun getOrderList(state: Int, pageNum: Int) {
        // Only a state of 0 selects the overload that sends no state, and every other value,
        // negatives included, is forwarded; for example getOrderList(0, 1) calls getOrderList(1,
        // PAGE_SIZE), while getOrderList(2, 1) calls getOrderList(2, 1, PAGE_SIZE).
        val observable = if (state == 0) {
            service.getOrderList(pageNum, PAGE_SIZE)
        } else {
            service.getOrderList(state, pageNum, PAGE_SIZE)
        }
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<OrderBean?>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<OrderBean?>) {
                    orderLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<OrderBean?>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    fun cancelOrder(orderId: Int, position: Int = 0) {
        // An empty org.json JSONObject serializes to {}, so the cancel request always carries that
        // body.
        val jsonObject = JSONObject()
        val body =
            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString())
        service.cancelOrder(orderId, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any?>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<Any?>) {
                    // The position defaults to 0 when the caller gives none; LiveData notifies
                    // observers on every assignment, so cancelling at the same position twice
                    // still reaches them.
                    cancelOrderLiveData.value = position
                }

                override fun onFail(response: BaseResponse<Any?>) {
                    ToastUtils.show(response.msg)
                }
            })

    }

    fun getOrderInfoDetail(orderId: Int) {
        service.getOrderInfoDetail(orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<OrderInfoDetail?>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<OrderInfoDetail?>) {
                    orderInfoDetailLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<OrderInfoDetail?>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    /**
     * The picture URLs are joined with commas, so uploads with urls a and b give pictures "a,b".
     */
    fun addGoodComment(id: Int, list: List<UploadBean>?, rating: Float, comment: String) {

        val jsonObject = JsonObject()
        val builder = StringBuilder()
        list?.forEach {
            builder.append(it.url).append(",")
        }
        // A null list leaves the pictures key out entirely, while an empty list still sends
        // pictures as an empty string, because the builder stays empty.
        if (list != null) {
            // drop the trailing comma
            if (builder.isNotEmpty()) {
                builder.deleteCharAt(builder.length - 1)
            }
            jsonObject.addProperty("pictures", builder.toString())
        }
        // The rating goes into the JSON as a number, not as a string.
        jsonObject.addProperty("score", rating)
        jsonObject.addProperty("comment", comment)
        jsonObject.addProperty("orderId", id)
        val body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString())
        service.addGoodComment(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any?>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<Any?>) {
                    addCommentLiveData.value = true
                }

                override fun onFail(response: BaseResponse<Any?>) {
                    // Setting false on failure means observers hear about the failure, not just
                    // the user through the toast.
                    addCommentLiveData.value = false
                    ToastUtils.show(response.msg)
                }
            })
    }

    fun getMyWholeSale(pageNum: Int) {
        service.getMyWholeSale(pageNum, PAGE_SIZE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MyWholeSaleBean?>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<MyWholeSaleBean?>) {
                    myWholeSaleLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<MyWholeSaleBean?>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    /**
     * The phone defaults to an empty string.
     */
    fun feedback(content: String, phone: String = "") {

        val jsonObject = JsonObject()
        jsonObject.addProperty("descriptionn", content)
        // TextUtils.isEmpty is true for both null and "", so the phone key is sent only when a
        // non-empty number is given.
        if (!TextUtils.isEmpty(phone)) {
            jsonObject.addProperty("phone", phone)
        }
        val body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString())
        service.feedBack(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any?>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<Any?>) {
                    feedbackLiveData.value = true
                }

                override fun onFail(response: BaseResponse<Any?>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    fun getMyWholeDetail(id: Int) {
        service.getMyWholeDetail(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MyWholeSaleDetailBean?>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<MyWholeSaleDetailBean?>) {
                    // Unlike the other fetches, a success with null data is skipped, so observers
                    // never receive null here and keep the previous detail.
                    if (response.data != null) {
                        myWholeSaleDetailLiveData.value = response.data
                    }
                }

                override fun onFail(response: BaseResponse<MyWholeSaleDetailBean?>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    fun getMessageList(pageNum: Int) {
        service.getMessageList(pageNum, PAGE_SIZE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MessageBean?>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<MessageBean?>) {
                    messageLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<MessageBean?>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    fun changeStatus() {
        // The request body is always an empty JSON object {}.
        val jsonObject = JsonObject()
        val body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString())
        service.changeStatus(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any?>(mDisposable, netErrorLiveData) {
                // On success nothing is published, so a failure toast is the only visible outcome.
                override fun onSuccess(response: BaseResponse<Any?>) {

                }

                override fun onFail(response: BaseResponse<Any?>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    fun refund(orderId: Int) {
        // The order id is the only argument and no body is built; whatever data comes back,
        // possibly null, goes straight to refundLiveData.
        service.refund(orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any?>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<Any?>) {
                    refundLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<Any?>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    /**
     * The type argument is sent under the payType key, next to activeId, and the OrderInfoDetail
     * that comes back is published to joinWholeLiveData.
     */
    fun joinWholeSale(activeId: Int, type: Int) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("activeId", activeId)
        jsonObject.addProperty("payType", type)
        val body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString())
        service.joinWholeSale(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<OrderInfoDetail?>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<OrderInfoDetail?>) {
                    joinWholeLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<OrderInfoDetail?>) {
                    ToastUtils.show(response.msg)
                }
            })
    }
}
