/*
 * Binds EpisodeBean rows where the title colour, the play icon and the lock icon each follow the
 * bean's flags.
 */
package app.adapter

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvemex.miaoquplaylet.R
import com.ralvemex.miaoquplaylet.mvp.model.EpisodeBean

class EpisodeAdapter: BaseQuickAdapter<EpisodeBean, BaseViewHolder>(R.layout.item_item_video_epsiode) {
    interface OnEpisodeClickListener {
        fun onEpisodeClick(index: Int)
    }

    override fun convert(helper: BaseViewHolder, item: EpisodeBean) {
        helper.setText(R.id.item_tv, item.title)
        // Both branches set a colour, so a recycled row that was red turns black again. The play
        // icon follows the same playing flag.
        if (item.playing) {
            helper.setTextColor(R.id.item_tv, Color.RED)
        } else {
            helper.setTextColor(R.id.item_tv, Color.BLACK)
        }
        helper.getView<View>(R.id.item_iv_lock).visibility = if (item.lock) View.VISIBLE else View.GONE
        helper.getView<View>(R.id.item_iv_play).visibility = if (item.playing) View.VISIBLE else View.GONE
    }
}
