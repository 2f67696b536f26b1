/*
 * Binds VedioBean cards with status text, title, description and cover image.
 */
package app.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvemex.miaoquplaylet.R
import com.ralvemex.miaoquplaylet.mvp.model.VedioBean
import app.image.ImageLoader

class HotStyleAdapter: BaseQuickAdapter<VedioBean, BaseViewHolder>(R.layout.item_hot_style) {
    override fun convert(helper: BaseViewHolder, item: VedioBean) {
        // completeStatus 0 shows a fixed finished label. Any other value puts vedioTotal into the
        // count text, so 12 gives a text containing 12.
        helper.setText(R.id.tvVedioItemCount, if (item.completeStatus == 0) "已完结" else "更新至" + item.vedioTotal + "集")
            .setText(R.id.tvVedioItemTitle, "${item.title}")
            .setText(R.id.tvVedioItemText, "${item.vedioDesc}")

        ImageLoader.loadImage(context, item.coverImage, helper.getView<ImageView>(R.id.ivVedioItem))
    }
}
