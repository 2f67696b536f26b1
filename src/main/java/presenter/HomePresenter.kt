package presenter

import app.view.HomeView
import com.ralvemex.miaoquplaylet.net.ApiClient

/**
 * The home screen's categories (hot style types).
 */
class HomePresenter : BasePresenter<HomeView>() {

    fun loadHotStyleTypes() {
        request({ ApiClient.hotStyleTypes() }) { showHotStyleTypes(it) }
    }
}
