package com.ralvemex.miaoquplaylet.mvp.model

/**
 * One cell of the episode dialog's grid.
 */
class EpisodeBean(var title: String, var lock: Boolean, var playing: Boolean)
