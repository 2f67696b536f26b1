package presenter

import com.ralvemex.miaoquplaylet.net.ApiClient
import mvpview.IVideoView

/**
 * The player's backend calls: a drama's index, unlocking, collecting and the lucky entry's progress.
 */
class VideoPresenter : BasePresenter<IVideoView>() {

    fun loadVideoIndex(vedioId: String) {
        request({ ApiClient.videoIndex(vedioId) }, onFailure = { onVideoIndexFailed() }) { onVideoIndex(it) }
    }

    /**
     * Sends the reward result (with vedioId added by the caller; copied, as the caller keeps it) and
     * delivers only the newly unlocked episodes; a refused unlock delivers nothing.
     */
    fun unlockEpisodes(map: HashMap<String, Any>) {
        val body = HashMap(map)
        request({ ApiClient.unlock(body) }) { onEpisodesUnlocked(it) }
    }

    fun collect(vedioId: String) {
        request({ ApiClient.collect(vedioId) }) { onCollectSuccess() }
    }

    fun cancelCollect(vedioId: String) {
        request({ ApiClient.cancelCollect(vedioId) }, onFailure = { onCancelCollectFailed() }) {
            onCancelCollectSuccess()
        }
    }

    fun loadNineShow() {
        request({ ApiClient.nineShow() }) { onNineShow(it) }
    }
}
