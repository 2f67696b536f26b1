package com.ralvemex.miaoquplaylet.ad

import android.app.Activity

/**
 * 广告管理器
 */
class AdManager {
    
    /**
     * Created once on first access; SYNCHRONIZED makes concurrent first callers share one
     * instance.
     */
    companion object {
        val instance: AdManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { 
            AdManager() 
        }
    }
    
    /**
     * 显示开屏广告
     * 
     * @param activity 当前 Activity
     * @param isCold 是否冷启动
     */
    fun showSplashAd(activity: Activity, isCold: Boolean = false) {
        // isCold defaults to false, so callers that omit it get the non-cold path.
        adsdk.AdShowHelper.getInstance().showSplashAd(activity, isCold)
    }
    
    /**
     * 加载弹窗广告
     * 
     * @param activity 当前 Activity
     * @param carrierType 广告位类型
     * @param callback 广告回调
     */
    fun loadExpressAd(activity: Activity, carrierType: String, callback: AdCallback?) {
        // The helper takes the callback before carrierType, the reverse of this method's parameter
        // order.
        adsdk.AdShowHelper.getInstance().loadExpressAd(activity, callback, carrierType)
    }

    /**
     * 显示激励视频
     *
     * @param activity 当前 Activity
     * @param carrierType 广告位类型
     * @param listener 激励回调
     */
    fun showRewardVideo(activity: Activity, carrierType: String, listener: RewardAdListener) {
        adsdk.AdShowHelper.getInstance().showRewardVideo(activity, carrierType, listener)
    }
}
