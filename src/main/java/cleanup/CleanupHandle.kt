package cleanup

import kotlinx.coroutines.sync.Mutex

// Returned by DelaySupport.delayOnce; holds the mutex that call locked.
class CleanupHandle(val mutex: Mutex)
