/*
 * One mutex per owner, so every caller sharing the owner waits on it.
 */
package app.bluetooth

import kotlinx.coroutines.sync.Mutex

// Owns the mutex that guards work on its cache.
class CacheOwner {
    val mutex = Mutex()
}
