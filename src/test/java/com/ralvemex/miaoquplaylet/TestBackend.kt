package com.ralvemex.miaoquplaylet

import android.os.Looper
import backend.BackendServer
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.net.Socket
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

    /**
     * Runs [block] while a half-sent request keeps the backend busy, as over a slow network.
     */
    fun whileBusy(block: () -> Unit) {
        Socket("localhost", server!!.port()).use {
            it.getOutputStream().write("GET /api/types HTTP/1.1\r\n".toByteArray())
            block()
            it.getOutputStream().write("Host: localhost\r\n\r\n".toByteArray())
            it.getInputStream().read()
        }
    }
}
