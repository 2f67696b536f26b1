package presenter

import app.view.NineListView
import com.ralvemex.miaoquplaylet.net.ApiClient

/**
 * The lucky page: user info, progress, the prize list and a draw.
 */
class NinePresenter : BasePresenter<NineListView>() {

    fun loadUserInfo() {
        request({ ApiClient.userInfo() }) { showUserInfo(it) }
    }

    fun loadNineShow() {
        request({ ApiClient.nineShow() }) { showNineShow(it) }
    }

    fun loadNineList() {
        request({ ApiClient.nineList() }) {
            if (it.list.isEmpty()) {
                onLoadEmpty()
            } else {
                showNineList(it)
            }
        }
    }

    /** The backend refuses while complete < need, and then nothing is delivered. */
    fun draw() {
        request({ ApiClient.nineDraw() }) { showNineItem(it) }
    }
}
