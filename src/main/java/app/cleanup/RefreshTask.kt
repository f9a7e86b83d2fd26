/*
 * Wraps a single call that drains the refresher's flow.
 */
package app.cleanup

import app.bluetooth.CacheRefresher

class RefreshTask(private val refresher: CacheRefresher) {
    suspend fun run() {
        refresher.drainFlow()
    }
}
