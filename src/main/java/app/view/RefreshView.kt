/*
 * Adds only a refresh-complete signal to BaseView.
 */
package app.view

interface RefreshView: BaseView{
    fun onRefreshComplete()
}
