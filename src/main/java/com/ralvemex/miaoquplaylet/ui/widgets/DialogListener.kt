package com.ralvemex.miaoquplaylet.ui.widgets

import android.app.Dialog
import android.view.View

/**
 * Told when a dialog's close control is tapped.
 */
open class DialogListener {
    open fun onClick(dialog: Dialog?, v: View?) {
    }
}
