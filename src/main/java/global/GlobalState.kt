package global

/**
 * App-wide state; status 0 lets a resumed grid load its first page.
 */
object GlobalState {
    var status = 0
}
