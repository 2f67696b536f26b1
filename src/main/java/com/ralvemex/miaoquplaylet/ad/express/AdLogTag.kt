/*
 * Supplies ExpressManager's simple class name as the shared express-ad log tag.
 */
package com.ralvemex.miaoquplaylet.ad.express

/**
 * 信息流广告日志 TAG
 */
object AdLogTag {
    fun getTag(): String = ExpressManager::class.java.simpleName
}
