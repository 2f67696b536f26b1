/*
 * Shows the drama title and the tips joined one per line, or nothing when tips is null; the OK
 * button dismisses the dialog, which in turn fires the listener set by setOnDismiss.
 */
package com.ralvemex.miaoquplaylet.ui.widgets

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.ralvemex.miaoquplaylet.R
import com.ralvemex.miaoquplaylet.mvp.model.VedioBean

/**
 * The VIP prompt with the backend's tip lines.
 */
class VipCountDialog(context: Context, private val video: VedioBean, private val tips: ArrayList<String>?) :
    Dialog(context) {

    interface OnDialogDismiss {
        fun onDialogDismiss()
    }

    fun setOnDialogDismiss(listener: OnDialogDismiss): VipCountDialog {
        // Every dismissal, not only the OK button, reaches the listener; returning this lets the
        // call chain after construction.
        setOnDismissListener { listener.onDialogDismiss() }
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_vip_count)
        findViewById<TextView>(R.id.tv_vip_title).text = video.title
        findViewById<TextView>(R.id.tv_vip_tips).text = tips?.joinToString("\n") ?: ""
        findViewById<TextView>(R.id.tv_vip_ok).setOnClickListener { dismiss() }
    }
}
