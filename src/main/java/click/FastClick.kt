package click

private const val FAST_CLICK_WINDOW = 500L
private var lastClickId: Int? = null
private var lastClickTime = 0L

/**
 * True when the same view is tapped again within FAST_CLICK_WINDOW ms; such a tap is dropped.
 */
fun isFastClick(id: Int?): Boolean {
    val now = System.currentTimeMillis()
    val fast = id == lastClickId && now - lastClickTime < FAST_CLICK_WINDOW
    lastClickId = id
    lastClickTime = now
    return fast
}
