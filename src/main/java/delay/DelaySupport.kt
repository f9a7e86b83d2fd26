package delay

import cleanup.CleanupHandle
import kotlinx.coroutines.sync.Mutex

class DelaySupport {
    val mutex = Mutex()

    /**
     * Locks the mutex first; the returned handle holds that same mutex.
     */
    suspend fun delayOnce(): CleanupHandle {
        mutex.lock()
        return CleanupHandle(mutex)
    }
}
