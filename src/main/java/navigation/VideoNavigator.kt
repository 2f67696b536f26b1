package navigation

import android.app.Activity
import android.content.Intent
import com.google.gson.Gson
import com.ralvemex.miaoquplaylet.mvp.model.VedioBean
import com.ralvemex.miaoquplaylet.video.TxVideoActivity

object VideoNavigator {
    /**
     * Opens the player on a drama picked from a list (not a recommendation).
     */
    fun open(activity: Activity, vedioBean: VedioBean) {
        val intent = Intent(activity, TxVideoActivity::class.java)
        intent.putExtra("VEDIO_BEAN", Gson().toJson(vedioBean))
        intent.putExtra("VEDIO_NEXT", false)
        activity.startActivity(intent)
    }
}
