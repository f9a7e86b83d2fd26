/*
 * Stand-in for the Flutter engine's method call (MethodCall): the method name in W and its
 * arguments, read by key with e(). The engine itself can't be had here.
 */
package A

class k0_2(@JvmField val W: String?, @JvmField val arguments: Any?) {

    @Suppress("UNCHECKED_CAST")
    fun <T> e(key: String): T? = (arguments as Map<*, *>?)?.get(key) as T?
}
