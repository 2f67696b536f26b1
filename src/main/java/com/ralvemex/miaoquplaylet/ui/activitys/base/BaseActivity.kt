package com.ralvemex.miaoquplaylet.ui.activitys.base

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

/**
 * Reads the start bundle before the content view is set, then hands over to
 * onPostCreateWithPreCreate.
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getBundleExtras(intent.extras)
        setContentView(getContentViewLayoutID())
        onPostCreateWithPreCreate()
    }

    open fun getBundleExtras(bundle: Bundle?) {
    }

    abstract fun getContentViewLayoutID(): Int

    abstract fun onPostCreateWithPreCreate()

    /**
     * No event bus is bound in this app; kept as each screen's answer.
     */
    abstract fun isBindEventBusHere(): Boolean

    fun readyGo(clazz: Class<*>) {
        startActivity(Intent(this, clazz))
    }

    fun readyGoWithBundle(clazz: Class<*>, bundle: Bundle) {
        startActivity(Intent(this, clazz).putExtras(bundle))
    }

    fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
}
