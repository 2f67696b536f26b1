/*
 * Main screen host whose setup depends on whether the activity starts fresh or is recreated from
 * saved state.
 */
package com.ralvemex.miaoquplaylet.ui.activitys

import android.os.Bundle
import com.ralvemex.miaoquplaylet.R
import com.ralvemex.miaoquplaylet.ad.AdManager
import com.ralvemex.miaoquplaylet.ui.activitys.base.BaseActivity
import com.ralvemex.miaoquplaylet.ui.fragment.HomeFragment

/**
 * The launcher: hosts the home screen and shows the splash ad on a cold start.
 */
class MainActivity : BaseActivity() {
    private var coldStart = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, which calls onPostCreateWithPreCreate; after recreation the
        // fragment manager restores HomeFragment itself, so adding it again would duplicate it.
        coldStart = savedInstanceState == null
        super.onCreate(savedInstanceState)
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_main
    }

    override fun onPostCreateWithPreCreate() {
        if (coldStart) {
            supportFragmentManager.beginTransaction().add(R.id.fl_main, HomeFragment()).commit()
            AdManager.instance.showSplashAd(this, true)
        }
    }

    override fun isBindEventBusHere(): Boolean {
        return false
    }
}
