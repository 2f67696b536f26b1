/*
 * One drama category: its id, display name and torder value.
 */
package com.ralvemex.miaoquplaylet.mvp.model

class HotStyleTypesBean {
    var typeId: Int = 0
    var typeName: String = ""
    var torder: Long = 0
}
