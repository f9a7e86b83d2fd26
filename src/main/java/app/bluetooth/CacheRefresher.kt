/*
 * drainFlow suspends until the flow completes and discards every value the flow emits.
 */
package app.bluetooth

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect

// Refreshes a cache by collecting every value of its flow.
class CacheRefresher(private val flow: Flow<*>) {
    suspend fun drainFlow() {
        flow.collect()
    }
}
