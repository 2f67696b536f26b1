/*
 * Screen size in pixels from the context's display metrics, and detaching a view from its parent.
 */
package com.ralvemex.miaoquplaylet.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup

object ScreenUtil {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * Does nothing when the view has no parent or its parent is not a ViewGroup.
     */
    fun removeFromParent(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }
}
