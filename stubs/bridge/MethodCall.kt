/*
 * Stand-in for the Flutter engine's method call (MethodCall): the method name and its arguments,
 * read by key with argument(). The engine itself can't be had here.
 */
package bridge

class MethodCall(@JvmField val method: String?, @JvmField val arguments: Any?) {

    /**
     * JSONObject arguments throw here, while Flutter reads them with opt.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as Map<*, *>?)?.get(key) as T?
}
