/*
 * Wraps a suspend function so run calls it and returns its result.
 */
package app.cleanup

class SuspendCaller(private val delegate: suspend () -> Any?) {
    suspend fun run(): Any? {
        return delegate()
    }
}
