package com.ralvemex.miaoquplaylet.video.tx

/**
 * What a player page plays.
 */
class VideoModel(val url: String)
