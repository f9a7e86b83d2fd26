/*
 * Stand-in for the Flutter engine's method channel (MethodChannel) and the Dart side behind it.
 * The app registers its handler with setMethodCallHandler and calls Dart with invokeMethod();
 * a caller playing the Dart side sends method calls with send() and reads what the app invoked
 * in dartCalls. The engine itself can't be had here.
 */
package bridge

class MethodChannel(@JvmField val name: String) : EventSink {
    private var handler: MethodCallHandler? = null

    /** What the app invoked on the Dart side, in order: the method name and its arguments. */
    @JvmField
    val dartCalls = ArrayList<Pair<String, Any?>>()

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        this.handler = handler
    }

    /**
     * Only records the call and never calls callback, whereas Flutter sends the call to Dart and
     * reports the reply.
     */
    fun invokeMethod(method: String, arguments: Any?, callback: Any?) {
        dartCalls.add(method to arguments)
    }

    /** Plays the Dart side: the call goes to the registered handler, its reply to result. */
    fun send(method: String, arguments: Any?, result: MethodResult) {
        handler?.onMethodCall(MethodCall(method, arguments), result) ?: result.notImplemented()
    }
}
