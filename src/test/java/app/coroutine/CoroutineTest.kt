/*
 * Checks kotlinx's cancellable and undispatched start helpers. Rec is a dispatcher that only
 * records tasks, or throws when fail is set. done() is a completion that stores the final Result
 * in res. Each dispatched test asserts nothing ran until the recorded task is run, then reads ok()
 * or err(). The undispatched cases finish in the calling thread.
 */
package app.coroutine

import kotlin.coroutines.*
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Robolectric: kotlinx probes android.os.Build; outside the sandbox that breaks later Robolectric tests
@RunWith(RobolectricTestRunner::class)
class CoroutineTest {
    /**
     * With fail set, dispatch throws, so a failed start can be observed.
     */
    class Rec(val fail: Boolean = false) : CoroutineDispatcher() {
        val tasks = mutableListOf<Runnable>()
        override fun dispatch(c: CoroutineContext, b: Runnable) { check(!fail) { "no dispatch" }; tasks += b }
    }
    var res: Result<Any?>? = null
    fun done(ctx: CoroutineContext = EmptyCoroutineContext) = Continuation<Any?>(ctx) { res = it }
    fun ok() = res!!.getOrThrow()
    fun err() = res!!.exceptionOrNull()

    @Test fun cancellableStartDispatchesAndReportsStartFailure() {
        val rec = Rec()
        var ran = false
        // The dispatcher comes from the completion's context, so the start is only queued on rec
        // and ran stays false.
        suspend { ran = true; 7 }.startCoroutineCancellable(done(rec))
        assertFalse(ran)
        rec.tasks.single().run()
        assertEquals(7, ok())
        // A dispatch that throws is reported to the completion instead of escaping the call.
        suspend { 1 }.startCoroutineCancellable(done(Rec(true)))
        assertEquals("no dispatch", err()!!.message)
    }

    @Test fun continuationStartDispatchesAndSendsFailureToFatalCompletion() {
        val rec = Rec()
        suspend { 2 }.createCoroutineUnintercepted(done(rec)).startContinuationCancellable(done(rec))
        assertNull(res)
        rec.tasks.single().run()
        assertEquals(2, ok())
        var own: Result<Any?>? = null
        // bad's own completion uses the throwing dispatcher. The error skips it, so own stays
        // null, and reaches the completion passed to startContinuationCancellable.
        val bad = suspend { 3 }.createCoroutineUnintercepted(Continuation<Any?>(Rec(true)) { own = it })
        bad.startContinuationCancellable(done())
        assertNull(own)
        assertTrue(err() is IllegalStateException)
    }

    @Test fun withReceiverRunsOnReceiverOrCancelsThroughOnCancellation() {
        val rec = Rec()
        val block: suspend String.() -> Int = { length }
        block.startCoroutineCancellableWithReceiver("abc", done(rec))
        rec.tasks.single().run()
        assertEquals(3, ok())
        var cause: Throwable? = null
        // The completion's context adds a Job that is already cancelled, so the dispatched task
        // meets the cancellation.
        block.startCoroutineCancellableWithReceiver("x", done(rec + Job().apply { cancel() })) { cause = it }
        rec.tasks.last().run()
        // 1.8.1: block skipped; completion and onCancellation both get the cancellation
        assertTrue(err() is CancellationException)
        assertTrue(cause is CancellationException)
    }

    @Test fun undispatchedRunsUntilFirstSuspensionAndReportsThrow() {
        val log = mutableListOf<String>()
        lateinit var saved: Continuation<Unit>
        // Runs in the caller up to suspendCoroutine, which parks the continuation in saved.
        // Resuming it runs the rest and completes with 4.
        suspend { log += "a"; suspendCoroutine<Unit> { saved = it }; log += "b"; 4 }
            .startCoroutineUndispatched(done())
        assertEquals(listOf("a"), log)
        assertNull(res)
        saved.resume(Unit)
        assertEquals(4, ok())
        suspend { error("sync") }.startCoroutineUndispatched(done())
        assertEquals("sync", err()!!.message)
    }

    @Test fun undispatchedWithReceiverInstallsThreadContext() {
        val local = ThreadLocal<String>()
        val block: suspend String.() -> String = { this + local.get() }
        block.startCoroutineUndispatchedWithReceiver("r", done(local.asContextElement("T")))
        assertEquals("rT", ok())
        // Once the block returns, the thread-local is back to its earlier null.
        assertNull(local.get())
    }
}
