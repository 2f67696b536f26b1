/*
 * Launches MainActivity against a freshly restarted backend and checks the first screen, pumping
 * the main looper with waitUntil until results appear. HomeFragment must list three categories,
 * one ViewPager2 page per category. The first MovieFragment's grid must then show items with
 * titles.
 */
package com.ralvemex.miaoquplaylet

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import adsdk.AdShowHelper
import com.ralvemex.miaoquplaylet.ui.activitys.MainActivity
import com.ralvemex.miaoquplaylet.ui.fragment.HomeFragment
import com.ralvemex.miaoquplaylet.ui.fragment.MovieFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun setUp() {
        TestBackend.restart()
    }

    @Test
    fun launcherShowsCategoriesAndFirstGrid() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        TestBackend.waitUntil { home.types.isNotEmpty() }
        assertEquals(listOf("热播", "逆袭", "古装"), home.types.map { it.typeName })
        assertEquals(3, activity.findViewById<ViewPager2>(R.id.vp_home).adapter!!.itemCount)
        assertTrue(AdShowHelper.getInstance().isLastSplashCold)

        lateinit var grid: RecyclerView
        // The first MovieFragment and its grid may not exist yet, so the lookup is retried.
        // Returning false keeps waiting until the grid has rows.
        TestBackend.waitUntil {
            val movie = home.childFragmentManager.fragments.filterIsInstance<MovieFragment>().firstOrNull()
            grid = movie?.view?.findViewById(R.id.rv_pic_list) ?: return@waitUntil false
            grid.childCount > 0
        }
        // The first row's title comes from the loaded page.
        val firstTitle = grid.getChildAt(0).findViewById<TextView>(R.id.tvVedioItemTitle).text
        assertTrue(firstTitle.isNotEmpty())
    }
}
