package com.ralvemex.miaoquplaylet.mvp.model

/**
 * The pay parameters of an order, handed to the payment SDK as they come.
 */
class WxPayParamBean {
    var appid: String = ""
    var partnerid: String = ""
    var prepayid: String = ""
    var noncestr: String = ""
    var timestamp: String = ""
    var sign: String = ""
}
