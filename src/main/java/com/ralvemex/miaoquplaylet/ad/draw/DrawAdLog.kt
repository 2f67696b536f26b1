/*
 * Shares one log tag, DrawExpressManager's simple class name, through getTag().
 */
@file:JvmName("DrawAdLog")

package com.ralvemex.miaoquplaylet.ad.draw

/**
 * 短剧广告日志 TAG
 */
private val TAG = DrawExpressManager::class.java.simpleName

fun getTag(): String = TAG
