/*
 * A lambda can implement it; handle gets an index and its data.
 */
package app.device

fun interface IndexedCallback {
    fun handle(index: Int, data: Any?)
}
