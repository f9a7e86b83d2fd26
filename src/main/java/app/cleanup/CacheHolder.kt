/*
 * useCount starts at 0 and closed at false for each new holder; instance stays reassignable.
 */
package app.cleanup

import app.bluetooth.CloseListener

// A cache instance with its use count and closed state, both guarded by lock.
class CacheHolder(var instance: Any?, val closeListener: CloseListener) {
    val lock = Any()
    var closed = false
    var useCount = 0
}
