/*
 * Initializes DPSdk with a settings file and a debug config, then starts it; the start callback
 * stores its success flag in started, which isStarted reports.
 */
package com.ralvemex.miaoquplaylet.video

import android.content.Context
import android.util.Log

import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPSdkConfig

object DPHolderManager {
    private var started = false

    fun init(context: Context) {
        DPSdk.init(
            context, "SDK_Setting_YOUR_SITE_ID.json",
            DPSdkConfig.Builder().debug(true).build()
        )
        start()
    }

    fun isStarted(): Boolean {
        return started
    }

    fun start() {
        DPSdk.start { success, msg ->
            started = success
            Log.e("DPHolderManager", "start result=$success, msg=$msg")
        }
    }
}
