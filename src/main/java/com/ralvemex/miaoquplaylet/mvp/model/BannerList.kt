/*
 * Response holder for a page of dramas, as ApiClient.videoList returns it.
 */
package com.ralvemex.miaoquplaylet.mvp.model

class BannerList {
    var list: ArrayList<VedioBean> = ArrayList()
}
