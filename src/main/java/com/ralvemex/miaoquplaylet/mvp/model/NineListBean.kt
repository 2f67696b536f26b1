/*
 * The lucky-draw prize list; one NineBean is also ApiClient.nineDraw's result.
 */
package com.ralvemex.miaoquplaylet.mvp.model

class NineListBean {
    var list: ArrayList<NineBean> = ArrayList()

    class NineBean {
        var id: Int = 0
        var name: String = ""
    }
}
