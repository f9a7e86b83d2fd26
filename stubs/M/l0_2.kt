/*
 * Stand-in for the camera library's mutable options bundle: c() reads an option or the default,
 * w() puts one at OPTIONAL priority, u() puts one with its priority; n() makes an empty one.
 */
package M

class l0_2 private constructor() : o0_2(LinkedHashMap()), k0_2 {
    fun c(opt: g_2<*>, default: Any?): Any? = if (opt in entries) h(opt) else default

    fun w(opt: g_2<*>, value: Any?) = u(opt, U_2.Priority.OPTIONAL, value)

    fun u(opt: g_2<*>, priority: U_2.Priority, value: Any?) {
        // Overwrites any earlier entry, whereas CameraX throws on conflicting required values.
        entries[opt] = priority to value
    }

    companion object {
        fun n() = l0_2()
    }
}
