/*
 * Application entry point: on create it keeps itself as the process-wide context, registers the
 * activity tracker and initializes DPHolderManager.
 */
package com.ralvemex.miaoquplaylet

import android.app.Application
import android.content.Context
import com.ralvemex.miaoquplaylet.utils.ActivityProvider
import com.ralvemex.miaoquplaylet.video.DPHolderManager

class MintsApplication : Application() {

    companion object {
        private lateinit var context: Context

        @JvmStatic
        fun getContext(): Context = context
    }

    override fun onCreate() {
        super.onCreate()
        // Must be set before anything calls getContext(), since reading the lateinit field earlier
        // throws.
        context = this
        registerActivityLifecycleCallbacks(ActivityProvider)
        DPHolderManager.init(this)
    }
}
