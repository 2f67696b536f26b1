@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

/**
 * Runs the block at once on the caller's thread, with no dispatch, until its first suspension.
 */
internal fun <T> (suspend () -> T).startCoroutineUndispatched(completion: Continuation<T>) {
    // The probe may hand back a wrapper, so every later resume goes to actualCompletion rather
    // than completion.
    val actualCompletion = probeCoroutineCreated(completion)
    // See if it just returns or if it waits
    val value = try {
        // Runs the block in the current thread with the completion's thread context installed
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            (this as (Continuation<T>) -> Any?).invoke(actualCompletion)
        } finally {
            // Restored in finally, so a throwing block still leaves the thread context as it found
            // it.
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A synchronous throw completes the coroutine exceptionally; the return stops the result
        // check below from resuming it a second time.
        actualCompletion.resumeWithException(e)
        return
    }

    // COROUTINE_SUSPENDED means the block resumes the completion itself later; any other value is
    // the finished result.
    if (value !== COROUTINE_SUSPENDED) actualCompletion.resumeWith(Result.success(value as T))
}

/**
 * Same as startCoroutineUndispatched, for a block with a receiver.
 */
internal fun <R, T> (suspend R.() -> T).startCoroutineUndispatchedWithReceiver(
    receiver: R,
    completion: Continuation<T>
) {
    val actualCompletion = probeCoroutineCreated(completion)
    // See if it just returns or if it waits
    val value = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            (this as (R, Continuation<T>) -> Any?).invoke(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWithException(e)
        return
    }

    if (value !== COROUTINE_SUSPENDED) actualCompletion.resumeWith(Result.success(value as T))
}
