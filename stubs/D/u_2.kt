/* Stand-in for the consumer the scan handler hands its buffer to; it takes elements out of it. */
package D

fun interface u_2 {
    fun f(buffer: ArrayDeque<Any?>)
}
