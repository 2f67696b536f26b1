package com.ralvemex.miaoquplaylet.utils

object TimeUtil {
    /**
     * True when more than [minutes] minutes have passed since [time] (ms).
     */
    fun isOverTime(time: Long, minutes: Int): Boolean {
        return System.currentTimeMillis() - time > minutes * 60_000L
    }
}
