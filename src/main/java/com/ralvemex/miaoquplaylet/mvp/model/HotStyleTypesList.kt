/*
 * Holds the category list ApiClient.hotStyleTypes returns; HomeFragment builds pages from it.
 */
package com.ralvemex.miaoquplaylet.mvp.model

class HotStyleTypesList {
    var list: ArrayList<HotStyleTypesBean> = ArrayList()
}
