/*
 * Stand-in for the Flutter engine's reply to a method call (MethodChannel.Result): success with a
 * value, an error with code, message and details, or "not implemented".
 */
package bridge

interface MethodResult {
    fun success(result: Any?)

    fun error(code: String, message: String?, details: Any?)

    fun notImplemented()
}
