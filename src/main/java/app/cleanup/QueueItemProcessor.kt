package app.cleanup

import android.util.Log
import app.bluetooth.PruningQueue
import app.cache.CacheStore

class QueueItemProcessor(private val store: CacheStore, private val item: Any?) {
    suspend fun run() {
        Log.d("CXCP", "PruningProcessingQueue: Processing $item")
        // Throws ClassCastException if the store's queue is not a PruningQueue.
        val queue = store.queue as PruningQueue
        queue.process(item)
    }
}
