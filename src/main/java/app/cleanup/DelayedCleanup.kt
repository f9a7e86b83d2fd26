package app.cleanup

import kotlinx.coroutines.delay

class DelayedCleanup(private val cache: CacheHolder) {
    suspend fun run() {
        delay(1000L)
        synchronized(cache.lock) {
            // Leave the cache alone if it is already closed or still in use
            if (cache.closed || cache.useCount != 0) {
                // Returning here also skips onClosed, so the listener is notified only by the run
                // that closes.
                return
            }
            cache.instance = null
            cache.closed = true
        }

        cache.closeListener.onClosed()
    }
}
