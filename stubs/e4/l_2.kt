/* Stand-in for the callback that gets the elements a closed channel never delivered. */
package e4

fun interface l_2 {
    fun h(elements: List<Any?>)
}
