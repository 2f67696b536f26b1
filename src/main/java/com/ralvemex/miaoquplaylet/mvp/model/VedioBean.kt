package com.ralvemex.miaoquplaylet.mvp.model

/**
 * One drama as the backend sends it; the player, grids and records read their fields from it.
 */
class VedioBean {
    var vedioId: Int = 0
    var thirdId: String = ""
    var title: String = ""
    var vedioDesc: String = ""
    var coverImage: String = ""
    var hot: String = ""
    var vedioTotal: Int = 0
    var completeStatus: Int = 0
    var unlockIndex: Int = 0
    var adGiveVedioNum: Int = 0
    var tipMaxIndex: Int = 0
    var seeIndex: Int = 0
    var recommendIndex: Int = 0
    var collect: Int = 0
    var orderTags: ArrayList<String>? = null
    var topTabsReamrk: String = ""
    var isChecked: Boolean = false
}
