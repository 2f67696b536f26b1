/*
 * Binds three VedioBean rows into VideoRecordAdapter and CheckableVideoAdapter on a RecyclerView
 * in a Robolectric activity. Rows 0 and 1 are under tab A and row 2 under B, with collect and
 * completeStatus alternating 0 and 1. Every row gets a child view, so a child index equals its
 * adapter position. The helpers read each row's bound texts, icons, masks and checkboxes.
 */
package app.adapter

import android.view.View
import android.view.View.MeasureSpec.*
import android.widget.*
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.*
import com.airbnb.lottie.LottieDrawable
import com.ralvemex.miaoquplaylet.R
import com.ralvemex.miaoquplaylet.mvp.model.VedioBean
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdaptersTest {
    val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    val beans = listOf("A", "A", "B").mapIndexed { i, tab ->
        VedioBean().apply { title = "T$i"; seeIndex = i + 1; collect = i % 2; completeStatus = collect; topTabsReamrk = tab }
    }

    fun show(adapter: RecyclerView.Adapter<*>) = RecyclerView(activity).apply {
        layoutManager = LinearLayoutManager(activity)
        this.adapter = adapter
        relayout()
    }
    /**
     * Measures and lays out at exactly 2000 by 2000 px. Calling it again after an adapter change
     * lets RecyclerView apply that change to the rows.
     */
    fun RecyclerView.relayout() = makeMeasureSpec(2000, EXACTLY).let { measure(it, it); layout(0, 0, 2000, 2000) }
    fun <V : View> RecyclerView.at(row: Int, id: Int): V = getChildAt(row).findViewById(id)
    fun RecyclerView.text(row: Int, id: Int = R.id.title_tv) = at<TextView>(row, id).text.toString()
    /**
     * Row 1 is T1, whose seeIndex 2 appears in the watched-to text.
     */
    fun RecyclerView.row1() = text(1) + " " + text(1, R.id.vedio_total_tv)

    @Test fun recordRowsBindGroupAndTapCollect() {
        val adapter = VideoRecordAdapter().apply { setList(beans.toMutableList()) }
        val clicks = mutableListOf<Int>()
        adapter.setOnItemCollectClickListener(object : VideoRecordAdapter.CollectClickListener {
            override fun onCollectClick(position: Int) { clicks += position } })
        val rv = show(adapter)
        assertEquals("T1 观看至第2集", rv.row1())
        // collect 0 on row 0 and collect 1 on row 1 pick home_collect_img_0 and
        // home_collect_img_1.
        assertEquals(listOf(R.mipmap.home_collect_img_0, R.mipmap.home_collect_img_1),
            (0..1).map { shadowOf(rv.at<ImageView>(it, R.id.iv_collect).drawable).createdFromResId })
        // Rows 0 and 1 share tab A, so only rows 0 and 2 start a tab.
        assertEquals(listOf(true, false, true), (0..2).map(adapter::isTabStart))
        assertEquals("B", adapter.getTabRemark(2))
        // Tapping row 1 reports position 1 and swaps its collect icon for a Lottie animation.
        rv.at<View>(1, R.id.container).performClick()
        assertEquals(listOf(1), clicks)
        assertTrue(rv.at<ImageView>(1, R.id.iv_collect).drawable is LottieDrawable)
    }

    @Test fun followRowsKeepChecksInEditMode() {
        val adapter = CheckableVideoAdapter(activity).apply { setList(beans.toMutableList()) }
        val rv = show(adapter)
        // Row 0 (completeStatus 0) and row 1 (completeStatus 1) get the two status labels in this
        // order.
        assertEquals(listOf("已完结", "更新中"), (0..1).map { rv.text(it, R.id.complete_tv) })
        assertEquals("T1 观看至第2集", rv.row1())
        fun masks() = (0..2).map { rv.at<View>(it, R.id.fm_mask).visibility }
        fun checks() = (0..2).map { rv.at<CheckBox>(it, R.id.cb).isChecked }
        adapter.setEditMode(true); rv.relayout()
        assertEquals(List(3) { View.VISIBLE }, masks())
        // The check is kept on the bean, so a full rebind still shows only row 1 checked.
        rv.at<CheckBox>(1, R.id.cb).performClick()
        adapter.notifyDataSetChanged(); rv.relayout()
        assertEquals(listOf(false, true, false), checks())
        adapter.selectAll(); rv.relayout()
        assertEquals(List(3) { true }, checks())
        // Leaving edit mode clears isChecked on every bean and hides every mask.
        adapter.setEditMode(false); rv.relayout()
        assertEquals(List(3) { false }, checks())
        assertTrue(beans.none { it.isChecked })
        assertEquals(List(3) { View.GONE }, masks())
    }
}
