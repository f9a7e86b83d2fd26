/*
 * Runs DelayAction(outer) under withTimeout, throwing TimeoutCancellationException after 3000 ms.
 */
package delay

import kotlinx.coroutines.withTimeout

class DelayedRun(val outer: DelayOwner) {
    suspend fun execute(): Any? {
        return withTimeout(3000L, DelayAction(outer))
    }
}
