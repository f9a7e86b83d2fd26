/* Stand-in for the camera library's config: g() lists its options, b() gives an option's priority, h() its value. */
package M

interface U_2 {
    fun g(): Set<g_2<*>>

    fun b(opt: g_2<*>): Priority

    fun h(opt: g_2<*>): Any?

    enum class Priority { REQUIRED, OPTIONAL }
}
