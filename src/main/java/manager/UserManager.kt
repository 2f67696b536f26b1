package manager

/**
 * The signed-in user's state. Nothing in the app makes a user VIP: purchases go through the payment
 * stand-in, which answers unpaid.
 */
class UserManager private constructor() {

    companion object {
        private val instance = UserManager()

        fun getInstance(): UserManager = instance
    }

    private var vip = false

    fun isVip(): Boolean = vip

    /**
     * For tests only.
     */
    internal fun setVip(vip: Boolean) {
        this.vip = vip
    }
}
