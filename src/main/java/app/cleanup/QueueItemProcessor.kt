/*
 * Logs each item, then hands it to the store's queue for processing.
 */
package app.cleanup

import android.util.Log
import app.cache.CacheStore

class QueueItemProcessor(private val store: CacheStore, private val item: Any?) {
    suspend fun run() {
        Log.d("CXCP", "PruningProcessingQueue: Processing $item")
        store.queue.process(item)
    }
}
