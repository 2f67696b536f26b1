/*
 * Receives a message string and a completion signal.
 */
package app.view

interface MessageView: BaseView{
    fun showMessage(msg: String)

    fun onComplete()
}
