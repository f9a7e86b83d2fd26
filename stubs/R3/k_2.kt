/* Stand-in for the Kotlin runtime's toList: the buffer's elements as a new list. */
package R3

object k_2 {
    @JvmStatic
    fun C(buffer: Iterable<Any?>): List<Any?> = buffer.toList()
}
