/* Stand-in for the Flutter engine's method call handler (MethodCallHandler). */
package bridge

interface MethodCallHandler {
    fun onMethodCall(call: MethodCall, result: MethodResult)
}
