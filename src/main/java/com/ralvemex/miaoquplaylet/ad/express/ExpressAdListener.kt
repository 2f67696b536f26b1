package com.ralvemex.miaoquplaylet.ad.express

import android.widget.FrameLayout

/**
 * 信息流广告回调
 */
interface ExpressAdListener {
    /**
     * A caller parked while the ad loaded gets the rendered container here; true means it took it.
     */
    fun renderSuccess(adView: FrameLayout?): Boolean

    fun loadSuccess(adView: FrameLayout?)

    fun loadFail()
}
