/* Stand-in for kotlinx.coroutines' getOrThrow on a raw channel result: the marker throws, an
 * element is returned. */
package r4

object o_2 {
    /**
     * Always throws IllegalStateException, whereas kotlinx rethrows a closed channel's cause.
     */
    @JvmStatic
    fun a(x: Any?): Any? = if (x is n_2) error("Trying to call 'getOrThrow' on a failed channel result") else x
}
