/*
 * Starts a ProbeTask over the store, passing it together with a scope object built from the
 * caller's continuation and context.
 */
package app.cleanup

import app.cache.CacheStore
import i2.a7
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import p4.v0_2

class ProbeRunner(private val store: CacheStore) {
    suspend fun run() {
        val probe = ProbeTask(store, null)
        // Runs the probe undispatched inside its own scope coroutine
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            val scope = v0_2(continuation, continuation.context)
            // This call's result is the lambda's return value, which decides whether run suspends
            // or returns at once.
            a7.a(scope, true, scope, probe)
        }
    }
}
