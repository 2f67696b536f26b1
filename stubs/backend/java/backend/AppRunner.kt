/*
 * The README's run command: starts the backend replacement, launches the app's launcher activity
 * under Robolectric (Android's host here) and prints what the screen shows.
 */
package backend

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvemex.miaoquplaylet.R
import com.ralvemex.miaoquplaylet.ui.activitys.MainActivity
import com.ralvemex.miaoquplaylet.ui.fragment.HomeFragment
import com.ralvemex.miaoquplaylet.ui.fragment.MovieFragment
import com.ralvemex.miaoquplaylet.video.TxVideoActivity
import com.ralvemex.miaoquplaylet.video.tx.SuperShortVideoView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppRunner {
    @Test
    fun run() {
        val server = BackendServer.start(0)
        System.setProperty("miaoqu.baseUrl", server.baseUrl())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val grid = waitFor {
            val movie = home.childFragmentManager.fragments.filterIsInstance<MovieFragment>().firstOrNull()
            movie?.view?.findViewById<RecyclerView>(R.id.rv_pic_list)?.takeIf { it.childCount > 0 }
        }
        println("== 分类 (categories) ==")
        home.types.forEach { println("  ${it.typeId} ${it.typeName}") }
        println("== ${home.types.first().typeName} ==")
        for (i in 0 until grid.childCount) {
            val row = grid.getChildAt(i)
            val text = listOf(R.id.tvVedioItemTitle, R.id.tvVedioItemText, R.id.tvVedioItemCount)
                .joinToString(" | ") { row.findViewById<TextView>(it).text }
            println("  $text")
        }
        // tap the first drama and show the player it opens
        grid.getChildAt(0).performClick()
        val player = Robolectric.buildActivity(TxVideoActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val pager = player.findViewById<SuperShortVideoView>(R.id.super_short_video_view)
        waitFor { pager.data.takeIf { it.isNotEmpty() } }
        println("== 播放 (player) ==")
        println("  " + player.findViewById<TextView>(R.id.episode_tv).text)
        println("  pages: " + pager.data.joinToString(" ") { if (it.itemType == 1) "第${it.video!!.vedioIndex}集" else if (it.itemType == 2) "[解锁]" else "[广告]" })
        server.stop()
    }

    private fun <T : Any> waitFor(get: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            get()?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
        error("the screen showed nothing within 15 s")
    }
}
