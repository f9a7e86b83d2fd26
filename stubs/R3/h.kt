/* Stand-in for the Kotlin runtime's ArrayDeque as the scan handler's buffer; X is its size. */
package R3

class h : java.util.ArrayDeque<Any?>() {
    val X: Int
        get() = size
}
