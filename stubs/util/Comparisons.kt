/* Stand-in for the Kotlin stdlib's comparison helper as Java sees it; hands on to compareValues. */
package util

object Comparisons {
    @JvmStatic
    fun compare(a: Long, b: Long): Int = compareValues(a, b)
}
