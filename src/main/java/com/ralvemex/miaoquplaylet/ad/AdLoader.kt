/*
 * Passes an ad request for a carrier type to adsdk.AdLoadHelper. It wraps the caller's optional
 * AdCallback so the helper gets a non-null callback that forwards each event, or drops it when the
 * caller passed null.
 */
package com.ralvemex.miaoquplaylet.ad

import android.app.Activity

/**
 * 广告加载器
 */
object AdLoader {
    
    private val TAG = AdLoader::class.java.simpleName
    
    /**
     * 加载并显示广告
     *
     * @param activity 当前 Activity
     * @param carrierType 广告位类型
     * @param callback 广告回调
     */
    fun load(activity: Activity, carrierType: String, callback: AdCallback?) {
        // A wrapper is built even when the callback is null.
        val adCallback = AdCallbackWrapper(callback)
        adsdk.AdLoadHelper.getInstance().loadAd(activity, adCallback, carrierType)
    }
    
    /**
     * 回调包装类
     */
    class AdCallbackWrapper(
        private val callback: AdCallback?
    ) : AdCallback {
        override fun onAdLoaded() {
            callback?.onAdLoaded()
        }
        
        override fun onAdResult(map: HashMap<String, Any>?) {
            callback?.onAdResult(map)
        }
        
        override fun onAdFailed() {
            callback?.onAdFailed()
        }
    }
}
