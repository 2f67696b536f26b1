/*
 * One VIP offer for a drama; its vipId goes into ApiClient.createOrder.
 */
package com.ralvemex.miaoquplaylet.mvp.model

class VipBean {
    var vipId: Int = 0
    var title: String = ""
    var price: String = ""
    var vedioId: Int = 0
}
