/*
 * A single-method interface, so a lambda can serve as the listener.
 */
package app.bluetooth

// Told when a cache has been closed.
fun interface CloseListener {
    fun onClosed()
}
