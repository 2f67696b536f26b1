package presenter

import android.os.Handler
import android.os.Looper
import app.view.BaseView
import java.util.concurrent.Executors

/**
 * Holds the attached view. Backend calls run on one background thread, in order; their results are
 * posted to the main looper and reach the view attached then, so nothing arrives after detachView.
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

    /** Runs [call] off the main thread, then [onSuccess] with its result, or [onFailure] if it throws. */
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
        mainHandler.post { view?.let(action) }
    }

    companion object {
        private val EXECUTOR = Executors.newSingleThreadExecutor { Thread(it, "presenter-io").apply { isDaemon = true } }
    }
}
