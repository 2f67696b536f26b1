package com.ralvemex.miaoquplaylet.ad

/**
 * 激励视频回调
 */
interface RewardAdListener {
    fun onAdClick()

    /**
     * @param result the ad's reward result; null grants nothing
     */
    fun onReward(result: HashMap<String, Any>?)

    fun onAdFailed()
}
