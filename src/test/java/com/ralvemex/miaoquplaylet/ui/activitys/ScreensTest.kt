/*
 * Robolectric tests of the lucky-draw screen (NineActivity) and the VIP purchase screen
 * (VipActivity), each run against the backend that TestBackend.restart() brings up before every
 * test. The tests expect lucky progress to start at 0/3. Each test builds its activity and polls
 * with TestBackend.waitUntil until the backend answers reach the views, because setup() returns
 * before they arrive. It then clicks buttons and checks the texts and toasts. The draw test needs
 * progress first, so it posts three unlocks straight to the backend URL in the miaoqu.baseUrl
 * property before the screen is opened.
 */
package com.ralvemex.miaoquplaylet.ui.activitys

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvemex.miaoquplaylet.R
import com.ralvemex.miaoquplaylet.TestBackend
import manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @Before
    fun setUp() = TestBackend.restart()

    /**
     * Reads a TextView's text as a String, for use in both waitUntil predicates and asserts.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The caller passes the progress it expects: "0/3" on a fresh backend, or "3/3" after three
     * unlocks. Returning only once that text shows means the backend's answer has been bound.
     */
    private fun openNine(progress: String): NineActivity {
        val a = Robolectric.buildActivity(NineActivity::class.java).setup().get()
        TestBackend.waitUntil { a.text(R.id.tv_progress) == progress }
        return a
    }

    @Test
    fun nineShowsBackendDataAndRefusesEarlyDraw() {
        val a = openNine("0/3")
        val list = a.findViewById<LinearLayout>(R.id.ll_nine_list)
        // The prize list and the user name come from separate answers, so the wait covers both
        // before anything is asserted.
        TestBackend.waitUntil { list.childCount > 0 && a.text(R.id.tv_user_name).isNotEmpty() }
        assertEquals("喵趣用户", a.text(R.id.tv_user_name))
        assertEquals(6, list.childCount)
        assertEquals("会员体验卡1天", (list.getChildAt(0) as TextView).text.toString())
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_empty).visibility)

        // Idling the main looper runs whatever the click posted, so the refusal toast exists
        // before it is read.
        a.findViewById<View>(R.id.btn_draw).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("还差3次可抽奖", ShadowToast.getTextOfLatestToast())
        assertEquals("", a.text(R.id.tv_prize))
    }

    @Test
    fun nineDrawsAPrizeOnceClaimable() {
        // Each unlock of drama 101 counts as one step of lucky progress, so three of them let the
        // screen open at 3/3.
        repeat(3) {
            val c = URL("${System.getProperty("miaoqu.baseUrl")}api/unlock").openConnection() as HttpURLConnection
            c.requestMethod = "POST"
            c.doOutput = true
            c.outputStream.use { it.write("""{"vedioId":101}""".toByteArray()) }
            assertEquals(200, c.responseCode)
        }
        val a = openNine("3/3")
        a.findViewById<View>(R.id.btn_draw).performClick()
        TestBackend.waitUntil { a.text(R.id.tv_prize).isNotEmpty() }
        assertEquals("恭喜获得：会员体验卡1天", a.text(R.id.tv_prize))
        assertEquals("恭喜获得：会员体验卡1天", ShadowToast.getTextOfLatestToast())
        // A draw spends the three steps, so progress falls back to 0/3 once the screen reloads it.
        TestBackend.waitUntil { a.text(R.id.tv_progress) == "0/3" }
    }

    @Test
    fun vipShowsInfoAndPurchaseEndsUnpaid() {
        // The VIP screen takes the drama's id and third id from these extras.
        val intent = Intent().putExtra("VEDIO_ID", "101").putExtra("THIRD_ID", "mq101")
        val a = Robolectric.buildActivity(VipActivity::class.java, intent).setup().get()
        TestBackend.waitUntil { a.text(R.id.tv_vip_price).isNotEmpty() }
        assertEquals("解锁全集·闪婚后总裁每天都在追妻", a.text(R.id.tv_vip_title))
        assertEquals("¥9.90", a.text(R.id.tv_vip_price))

        a.findViewById<View>(R.id.btn_buy).performClick()
        // The purchase ends in the unpaid toast; the user stays non-VIP and the screen stays open
        // with its price unchanged.
        TestBackend.waitUntil { ShadowToast.getTextOfLatestToast() == "支付未完成" }
        assertFalse(UserManager.getInstance().isVip())
        assertFalse(a.isFinishing)
        assertEquals("¥9.90", a.text(R.id.tv_vip_price))
    }
}
