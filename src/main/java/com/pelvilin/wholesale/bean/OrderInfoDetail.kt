/*
 * Holds one order's detail record as a data class: amounts, times, shop, receiver, logistics and
 * verification data. Amounts are Double, identifiers are Int or String, and many fields are typed
 * Any, so they have no fixed type. Every property is read-only except state, which code can
 * reassign to update the order status in place.
 */
package com.pelvilin.wholesale.bean

/**
 * equals, hashCode, toString and copy use every constructor property, including the Any fields.
 * Reassigning state therefore changes equality and the hash code, so an instance should not have
 * its state changed while it is a key in a hash-based set or map.
 */
data class OrderInfoDetail(
    val amount: Double,//订单总金额
    val cancelTime: Any,
    val city: Any,
    val closeTime: Any,//订单关闭时间
    val commentState: Int,
    val confirmReceiveTime: Any,
    val couponAmount: Any,//优惠金额
    val deliverTime: Any,//订单发货时间
    val discountAmount: Any,
    val discountReason: Any,
    val freightAmount: Any,
    val goodsQuantity: Int,
    val groupActiveId: Int,
    val id: Int,
    val leaveMessage: Any,
    val logisticsCompany: Any,
    val logisticsNo: Any,//物流id
    val openTime: Any,//订单开始时间
    val orderNo: String,//订单号
    val orderTime: String,//下单时间
    val orderType: Int,
    val payAmount: Double,//实付金额
    val payExpireTime: String,//支付过期时间
    val payId: Any,
    val payTime: String,//支付时间
    val payType: Int,
    val phone: String,//手机号
    val prePayId: Any,
    val province: Any,
    val realUsedTime: Any,//使用时间
    val receiver: Any,
    val receiverAddress: Any,
    val receiverPhone: Any,
    val refundOrderNo: String,//退款订单号
    val region: Any,
    val shopAdress: Any,//门店地址
    val shopId: Int,
    val shopName: String,//门店名称
    val source: Int,
    var state: Int,//订单状态
    val useEndTime: String,//有效期
    val usedCoupon: Any,
    val userCouponId: Any,
    val userId: Int,
    val userName: String,
    val userNo: String,
    val verifyCode: String//核销码
)
