/*
 * As a suspend (CoroutineScope) -> Any? value, a ProbeTask can be passed wherever such a block is
 * expected.
 */
package app.cleanup

import app.cache.CacheStore
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

// The probe of a store: hands itself to the store's queue and ends once the queue has processed
// it. completion is unused (null here).
class ProbeTask(
    private val store: CacheStore,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        store.queue.process(this)
        // The result is Unit whatever process did, so callers learn only that it returned.
        return Unit
    }
}
