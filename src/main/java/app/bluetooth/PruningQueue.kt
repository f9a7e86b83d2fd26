/*
 * process suspends, so a caller like ProbeTask resumes only once it returns.
 */
package app.bluetooth

// Processes the items queued for pruning, one at a time.
fun interface PruningQueue {
    suspend fun process(item: Any?)
}
