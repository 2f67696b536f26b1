/*
 * Callback that receives a selected page position together with a VIP status flag.
 */
package com.ralvemex.miaoquplaylet.video

interface OnPageSelectListener {
    fun onPageSelected(position: Int, vipStatus: Boolean)
}
