/*
 * Robolectric tests of the home screen's category tabs, with a fresh MainActivity set up after the
 * backend restart for each test. The grid helper reaches the MovieFragment for one tab through
 * HomeFragment's child fragment manager and waits until its RecyclerView shows children. The tests
 * then check the first page in three columns, the empty view, pull-down paging, the single reload
 * on resume, and the tap that opens the player.
 */
package com.ralvemex.miaoquplaylet.ui.fragment

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.adapter.HotStyleAdapter
import com.google.gson.Gson
import com.ralvemex.miaoquplaylet.R
import com.ralvemex.miaoquplaylet.TestBackend
import com.ralvemex.miaoquplaylet.mvp.model.VedioBean
import com.ralvemex.miaoquplaylet.ui.activitys.MainActivity
import com.ralvemex.miaoquplaylet.video.TxVideoActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun setUp() {
        TestBackend.restart()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /**
     * Tabs come from the backend, so this first waits for HomeFragment's types, then selects the
     * tab. It picks the MovieFragment whose VIDEO_POSITION argument matches, because fragments for
     * other tabs can be present too. The predicate returns false until that fragment's view exists
     * and its grid has a child.
     */
    private fun grid(position: Int): RecyclerView {
        val home = controller.get().supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        TestBackend.waitUntil { home.types.isNotEmpty() }
        controller.get().findViewById<ViewPager2>(R.id.vp_home).currentItem = position
        lateinit var grid: RecyclerView
        TestBackend.waitUntil {
            val movie = home.childFragmentManager.fragments.filterIsInstance<MovieFragment>()
                .firstOrNull { it.arguments!!.getInt("VIDEO_POSITION") == position }
            grid = movie?.view?.findViewById(R.id.rv_pic_list) ?: return@waitUntil false
            grid.childCount > 0
        }
        return grid
    }

    /**
     * The cast gives access to the adapter's data list, which counts loaded dramas independently
     * of how many rows are laid out.
     */
    private fun adapter(grid: RecyclerView) = grid.adapter as HotStyleAdapter

    @Test
    fun categoryShowsFirstPageInThreeColumnsOrEmptyView() {
        val grid = grid(0)
        // A first page holds 12 dramas; child 1 is the second drama of the category.
        TestBackend.waitUntil { adapter(grid).data.size == 12 }
        val row = grid.getChildAt(1)
        assertEquals("重生之我在八零当首富", row.findViewById<TextView>(R.id.tvVedioItemTitle).text.toString())
        assertEquals("更新至8集", row.findViewById<TextView>(R.id.tvVedioItemCount).text.toString())
        assertEquals(3, (grid.layoutManager as androidx.recyclerview.widget.GridLayoutManager).spanCount)
        // Tab 2's category has no dramas, yet grid(2) still returns because the empty view is the
        // grid's one child.
        val empty = grid(2)
        // The sleep lets any late background answer arrive and the idle runs its callbacks, so the
        // checks below see the settled state.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, adapter(empty).data.size)
        assertEquals("暂无数据", empty.getChildAt(0).findViewById<TextView>(R.id.tv_empty).text.toString())
    }

    @Test
    fun pullDownAppendsNextPageAndResumeReloadsFirstPageOnce() {
        val grid = grid(0)
        val refresh = grid.parent as SmartRefreshLayout
        TestBackend.waitUntil { adapter(grid).data.size == 12 }
        TestBackend.waitUntil { refresh.state == RefreshState.None }
        // a full page 2, the short last page 3, then nothing: each pull's indicator stops
        for (rows in listOf(24, 28, 28)) {
            // autoRefresh() returns true when a refresh starts. Waiting for RefreshState.None
            // afterwards means the page has been appended before the count is read: 12+12=24, then
            // 4 more to 28, then nothing.
            assertTrue(refresh.autoRefresh())
            TestBackend.waitUntil { refresh.state == RefreshState.None }
            assertEquals(rows, adapter(grid).data.size)
        }
        // over a slow network the indicator's animation ends before page 1 arrives
        TestBackend.whileBusy {
            controller.pause().resume()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        }
        // After the resume the grid briefly holds anything from 12 rows upward. The sleep and idle
        // give a second reload time to land, so exactly 12 shows that the first page replaced the
        // 28 rows and was loaded once.
        TestBackend.waitUntil { adapter(grid).data.size >= 12 && refresh.state == RefreshState.None }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(12, adapter(grid).data.size)
    }

    @Test
    fun tappingADramaOpensThePlayerWithIt() {
        val grid = grid(0)
        TestBackend.waitUntil { adapter(grid).data.size == 12 }
        // getBooleanExtra defaults to true here, so assertFalse shows that VEDIO_NEXT was sent as
        // false. The drama travels as Gson JSON under VEDIO_BEAN.
        grid.getChildAt(0).performClick()
        val started = shadowOf(controller.get()).nextStartedActivity
        assertEquals(TxVideoActivity::class.java.name, started.component!!.className)
        assertEquals(101, Gson().fromJson(started.getStringExtra("VEDIO_BEAN"), VedioBean::class.java).vedioId)
        assertFalse(started.getBooleanExtra("VEDIO_NEXT", true))
    }
}
