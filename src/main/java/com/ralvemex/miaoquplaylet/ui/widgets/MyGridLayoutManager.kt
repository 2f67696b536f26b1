/*
 * A GridLayoutManager that adds nothing of its own; the episode dialog lays its grid out with it.
 */
package com.ralvemex.miaoquplaylet.ui.widgets

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class MyGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount)
