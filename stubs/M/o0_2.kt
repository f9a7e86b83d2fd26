/* Stand-in for the camera library's options bundle: each option kept with its priority and value; f() copies a config. */
package M

open class o0_2(protected val entries: MutableMap<g_2<*>, Pair<U_2.Priority, Any?>>) : U_2 {
    override fun g(): Set<g_2<*>> = entries.keys

    override fun b(opt: g_2<*>): U_2.Priority = entries.getValue(opt).first

    override fun h(opt: g_2<*>): Any? = entries.getValue(opt).second

    companion object {
        fun f(config: U_2): o0_2 = o0_2(config.g().associateWithTo(LinkedHashMap()) { config.b(it) to config.h(it) })
    }
}
