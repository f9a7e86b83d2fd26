/*
 * Stand-in for the Flutter engine's reply to a method call, as the Bluetooth scale's connect
 * uses it: success with a value, or an error with code, message and details.
 */
package bridge

interface ProbeTask {
    fun success(result: Any?)

    fun error(code: String, message: String?, details: Any?)
}
