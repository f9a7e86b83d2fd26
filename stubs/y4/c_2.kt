/* Stand-in for kotlinx.coroutines' Mutex; c() locks it. */
package y4

import kotlinx.coroutines.sync.Mutex

class c_2 : Mutex by Mutex() {
    suspend fun c() = lock()
}
