/*
 * Lazily created singleton over the private preferences file miaoqu; writes use apply, so they
 * reach disk asynchronously.
 */
package com.ralvemex.miaoquplaylet.utils

import android.content.Context
import com.ralvemex.miaoquplaylet.MintsApplication

/**
 * The app's one SharedPreferences file.
 */
class PrefsHelper private constructor() {

    companion object {
        val instance: PrefsHelper by lazy { PrefsHelper() }
    }

    /**
     * Needs MintsApplication.onCreate to have run, since getContext() reads a lateinit field.
     */
    private val prefs = MintsApplication.getContext().getSharedPreferences("miaoqu", Context.MODE_PRIVATE)

    fun getBoolean(key: String, def: Boolean): Boolean = prefs.getBoolean(key, def)

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun getString(key: String, def: String): String = prefs.getString(key, def) ?: def

    fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }
}
