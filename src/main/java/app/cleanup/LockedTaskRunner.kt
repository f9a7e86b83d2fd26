/*
 * Runs a block in its own child coroutine scope while holding the owner's mutex, after first
 * checking that the caller is still active.
 */
package app.cleanup

import app.bluetooth.CacheOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

class LockedTaskRunner(private val owner: CacheOwner, private val block: suspend CoroutineScope.() -> Unit) {
    suspend fun run() {
        currentCoroutineContext().ensureActive()
        val lock = owner.mutex
        lock.lock()
        try {
            coroutineScope(block)
        } finally {
            // Released even when the block throws or is cancelled.
            lock.unlock()
        }
    }
}
