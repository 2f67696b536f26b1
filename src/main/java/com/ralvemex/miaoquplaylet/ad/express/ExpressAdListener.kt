package com.ralvemex.miaoquplaylet.ad.express

import android.widget.FrameLayout

/**
 * 信息流广告回调
 */
interface ExpressAdListener {
    /**
     * A caller parked while an express ad loaded gets the rendered container here; true means it
     * took it. Other outcomes reach a parked caller as loadSuccess or loadFail.
     */
    fun renderSuccess(adView: FrameLayout?): Boolean

    fun loadSuccess(adView: FrameLayout?)

    fun loadFail()
}
