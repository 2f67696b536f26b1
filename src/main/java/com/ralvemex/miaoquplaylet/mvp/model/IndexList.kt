package com.ralvemex.miaoquplaylet.mvp.model

/**
 * A drama with its unlocked episodes and the VIP prompt's tip lines.
 */
class IndexList {
    var vedioMsg: VedioBean = VedioBean()
    var list: ArrayList<VedioEpisodeBean> = ArrayList()
    var tip: ArrayList<String>? = null

    class VedioEpisodeBean {
        var vedioIndex: Int = 0
        var vedioUrl: String = ""
    }
}
