@file:OptIn(InternalCoroutinesApi::class)

package app.coroutine

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

// Starts the coroutine through its dispatcher in a cancellable way; a failure while starting goes to the completion
fun <T> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>): Unit =
    try {
        // The coroutine is created unintercepted and then wrapped by its dispatcher, so its first
        // step runs through that dispatcher rather than on the calling thread.
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        // A throw while creating or dispatching goes to the completion instead of escaping to the
        // caller.
        completion.resumeWith(Result.failure(e))
    }

// Resumes an already created continuation in a cancellable way; a failure is reported to fatalCompletion
fun Continuation<Unit>.startContinuationCancellable(fatalCompletion: Continuation<*>): Unit =
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        // A failure here is delivered to fatalCompletion, not to this continuation.
        fatalCompletion.resumeWith(Result.failure(e))
    }

// Same as startCoroutineCancellable, for a block with a receiver and an optional cancellation handler
fun <R, T> (suspend R.() -> T).startCoroutineCancellableWithReceiver(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
): Unit =
    try {
        createCoroutineUnintercepted(receiver, completion).intercepted()
            .resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
    }
