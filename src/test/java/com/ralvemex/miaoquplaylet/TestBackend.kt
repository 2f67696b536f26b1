package com.ralvemex.miaoquplaylet

import android.os.Looper
import backend.BackendServer
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts a fresh backend replacement for a test and points the app at it.
 */
object TestBackend {
    private var server: BackendServer? = null

    fun restart() {
        server?.stop()
        server = BackendServer.start(0).also { System.setProperty("miaoqu.baseUrl", it.baseUrl()) }
    }

    /**
     * Runs the main looper until [done] holds; backend answers arrive there from another thread.
     */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }
}
