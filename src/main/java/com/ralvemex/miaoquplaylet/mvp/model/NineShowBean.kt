package com.ralvemex.miaoquplaylet.mvp.model

/**
 * Lucky-draw progress: the entry shows when isShow, and a draw is claimable once complete >= need.
 */
class NineShowBean {
    var isShow: Boolean = false
    var complete: Int = 0
    var need: Int = 0
}
