/*
 * The user's account data from ApiClient.userInfo; NineActivity shows nickName.
 */
package com.ralvemex.miaoquplaylet.mvp.model

class UserBean {
    var userId: String = ""
    var nickName: String = ""
    var vip: Boolean = false
}
