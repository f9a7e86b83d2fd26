/* Stand-in for kotlinx.coroutines' withTimeout: runs the block, failing once timeMs have passed. */
package p4

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout

object z_2 {
    @JvmStatic
    suspend fun <T> A(timeMs: Long, block: suspend CoroutineScope.() -> T): T = withTimeout(timeMs, block)
}
