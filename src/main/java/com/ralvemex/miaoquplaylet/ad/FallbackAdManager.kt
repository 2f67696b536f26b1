package com.ralvemex.miaoquplaylet.ad

import android.app.Activity

/**
 * 备用广告：首选激励视频失败时，通过 AdLoader 再试一次
 */
object FallbackAdManager {

    /**
     * The loaded ad's result becomes the reward; its failure is reported as onAdFailed.
     */
    fun showRewardVideo(activity: Activity, carrierType: String, listener: RewardAdListener) {
        AdLoader.load(activity, carrierType, object : AdCallback {
            override fun onAdLoaded() {
            }

            override fun onAdResult(map: HashMap<String, Any>?) {
                listener.onReward(map)
            }

            override fun onAdFailed() {
                listener.onAdFailed()
            }
        })
    }
}
