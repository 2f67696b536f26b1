/*
 * Thin wrappers over android.util.Log at debug, info and error levels for ad logging.
 */
package com.ralvemex.miaoquplaylet.utils

import android.util.Log

object AdLogger {
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
