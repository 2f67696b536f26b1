/*
 * Registered in MintsApplication, it appends each activity when created and removes it when
 * destroyed, so the list's last element is the most recently created activity still alive.
 */
package com.ralvemex.miaoquplaylet.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the started activities in order, so ad code can reach the one on top.
 */
object ActivityProvider : Application.ActivityLifecycleCallbacks {
    private val activities = ArrayList<Activity>()

    /**
     * Throws NoSuchElementException when no activity is held; top means latest created, not
     * necessarily the one in front.
     */
    fun getTopActivity(): Activity = activities.last()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
