/*
 * Shows VedioBean rows with a checkbox, an edit-mode mask, a title, watched-episode text, a status
 * label and a cover. Each bean holds its own checked flag. convert restores the flag and the
 * checkbox listener writes it back. selectAll and setEditMode change the beans and then redraw
 * every row.
 */
package app.adapter

import android.app.Activity
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvemex.miaoquplaylet.R
import com.ralvemex.miaoquplaylet.mvp.model.VedioBean
import app.image.ImageLoader

class CheckableVideoAdapter(val activity: Activity) :
    BaseQuickAdapter<VedioBean, BaseViewHolder>(R.layout.item_follow) {


    /**
     * Shared by all rows, but it only reaches rows bound after it changes, so both setters redraw
     * the whole list.
     */
    private var editMode = false


    override fun convert(helper: BaseViewHolder, item: VedioBean) {
        // Detach the listener of a previously bound item before restoring the checked state
        helper.getView<CheckBox>(R.id.cb).setOnCheckedChangeListener(null)
        helper.getView<CheckBox>(R.id.cb).isChecked = item.isChecked
        helper.getView<CheckBox>(R.id.cb).setOnCheckedChangeListener { buttonView, isChecked ->
            applyCheckedChange(item, buttonView, isChecked)
        }

        helper.getView<View>(R.id.fm_mask).visibility = if (editMode) View.VISIBLE else View.GONE

        helper.getView<TextView>(R.id.title_tv).text = item.title
        helper.getView<TextView>(R.id.vedio_total_tv).text = "观看至第" + item.seeIndex + "集"

        helper.getView<TextView>(R.id.complete_tv).text =
            if (item.completeStatus == 0) "已完结" else "更新中"

        ImageLoader.loadImage(context, item.coverImage, helper.getView(R.id.image_iv))
    }


    /**
     * Keeping the flag on the bean lets a recycled view show the right state when it is rebound.
     */
    private fun applyCheckedChange(item: VedioBean, buttonView: CompoundButton, isChecked: Boolean) {
        item.isChecked = isChecked
    }

    fun selectAll() {
        data.forEach {
            it.isChecked = true
        }
        notifyDataSetChanged()
    }

    fun getEditMode() = editMode

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        // Leaving edit mode clears every check, so entering it again starts with nothing selected.
        if (!editMode) {
            data.forEach {
                it.isChecked = false
            }
        }
        notifyDataSetChanged()
    }
}
