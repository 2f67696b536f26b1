package com.ralvemex.miaoquplaylet.mvp.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ralvemex.miaoquplaylet.video.tx.VideoModel

/**
 * A player page: 1 an episode, 2 the unlock page, 3 a draw ad.
 */
class VideoMultiItemEntity(
    override val itemType: Int,
    val video: IndexList.VedioEpisodeBean?,
    val model: VideoModel?
) : MultiItemEntity
