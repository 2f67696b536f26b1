package presenter

import android.os.Handler
import android.os.Looper
import app.view.BaseView
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Holds the attached view. Backend calls run on a background executor and their results are posted
 * to the main looper; the view is looked up when the result is delivered, so nothing reaches a view
 * after detachView.
 */
abstract class BasePresenter<V : BaseView> {
    private var view: V? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun attachView(view: V) {
        this.view = view
    }

    fun detachView() {
        view = null
    }

    /**
     * Runs [call] off the main thread, then [onSuccess] with its result, or [onFailure] when it
     * throws, on the main looper with the view attached at that time.
     */
    protected fun <T> request(call: () -> T, onFailure: (V.() -> Unit)? = null, onSuccess: V.(T) -> Unit) {
        EXECUTOR.execute {
            try {
                val result = call()
                deliver { it.onSuccess(result) }
            } catch (e: Exception) {
                if (onFailure != null) {
                    deliver { it.onFailure() }
                }
            }
        }
    }

    /** Posts [action] to the main looper; it runs only if a view is attached then. */
    protected fun deliver(action: (V) -> Unit) {
        mainHandler.post {
            val current = view ?: return@post
            action(current)
        }
    }

    companion object {
        /** One background thread for all presenters, so the calls reach the backend in order. */
        private val EXECUTOR: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "presenter-io").apply { isDaemon = true }
        }
    }
}
