/* Stand-in for the map builder of the Kotlin runtime (mapOf over pairs). */
package R3

object v_2 {
    @JvmStatic
    fun e(vararg pairs: Pair<String, Any?>): Map<String, Any?> = mapOf(*pairs)
}
