/*
 * Adds only a load-start signal to BaseView.
 */
package app.view

interface LoadingView: BaseView{

    fun onLoadStart()
}
