package delay

import cleanup.CleanupHandle

class DelaySupport {
    val mutex = y4.c_2()

    /**
     * Calls c() on the mutex first; the returned handle holds that same mutex.
     */
    suspend fun delayOnce(): CleanupHandle {
        mutex.c()
        return CleanupHandle(mutex)
    }
}
