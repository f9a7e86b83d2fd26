/*
 * Stand-in for the Flutter engine's method channel (MethodChannel) and the Dart side behind it.
 * The app registers its handler with setMethodCallHandler and calls Dart with a() (invokeMethod);
 * a caller playing the Dart side sends method calls with send() and reads what the app invoked
 * in dartCalls. The engine itself can't be had here.
 */
package C3

class i_2(@JvmField val name: String) : g_2 {
    private var handler: n_2? = null

    /** What the app invoked on the Dart side, in order: the method name and its arguments. */
    @JvmField
    val dartCalls = ArrayList<Pair<String, Any?>>()

    fun setMethodCallHandler(handler: n_2?) {
        this.handler = handler
    }

    fun a(method: String, arguments: Any?, callback: Any?) {
        dartCalls.add(method to arguments)
    }

    /** Plays the Dart side: the call goes to the registered handler, its reply to result. */
    fun send(method: String, arguments: Any?, result: B3.s_2) {
        handler?.o(A.k0_2(method, arguments), result) ?: result.a()
    }
}
