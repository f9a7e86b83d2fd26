/*
 * A lambda can implement it; put gets the item, then its index.
 */
package delivery

/** Takes a mapped item together with its index. */
fun interface IndexedSink {
    fun put(item: Any?, index: Int)
}
