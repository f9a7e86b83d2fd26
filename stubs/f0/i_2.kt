/* Stand-in for the camera library's completer (CallbackToFutureAdapter.Completer): records what completed it. */
package f0

/**
 * Lacks setException and setCancelled, which the real Completer has.
 */
class i_2 {
    var done = false
        private set
    var value: Any? = null
        private set

    /** Completes with [value]; false when already completed. */
    fun set(value: Any?): Boolean {
        if (done) return false
        done = true
        this.value = value
        return true
    }
}
