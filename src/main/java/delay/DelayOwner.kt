/*
 * A functional interface, so DelayedRun's work can be a suspend lambda.
 */
package delay

// Supplies the work DelayedRun runs; its result is execute's result.
fun interface DelayOwner {
    suspend fun run(): Any?
}
