package com.ralvemex.miaoquplaylet.ad

/**
 * 广告回调接口
 */
interface AdCallback {
    /**
     * 广告加载成功
     */
    fun onAdLoaded()
    
    /**
     * 广告展示结果回调
     * @param map 包含广告相关信息的 Map
     */
    fun onAdResult(map: HashMap<String, Any>?)
    
    /**
     * 广告加载失败
     */
    fun onAdFailed()
}
