package cleanup

// Returned by DelaySupport.delayOnce; holds the mutex that call locked.
class CleanupHandle(val mutex: y4.c_2)
