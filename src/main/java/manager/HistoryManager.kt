/*
 * Stores the watch history as one JSON array of VedioBean under KEY_HISTORY. saveHistory reads the
 * array, and an absent key counts as empty. It drops any entry sharing the new bean's vedioId,
 * then inserts the bean first, so [B, A] plus A gives [A, B].
 */
package manager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralvemex.miaoquplaylet.mvp.model.VedioBean
import com.ralvemex.miaoquplaylet.utils.PrefsHelper

/**
 * The local watch record: newest first, one entry per drama.
 */
object HistoryManager {
    const val KEY_HISTORY = "WATCH_HISTORY"
    private val gson = Gson()

    fun saveHistory(video: VedioBean) {
        val type = object : TypeToken<ArrayList<VedioBean>>() {}.type
        val list: ArrayList<VedioBean> = gson.fromJson(PrefsHelper.instance.getString(KEY_HISTORY, "[]"), type)
        list.removeAll { it.vedioId == video.vedioId }
        list.add(0, video)
        PrefsHelper.instance.putString(KEY_HISTORY, gson.toJson(list))
    }
}
