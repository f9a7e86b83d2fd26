/*
 * Stand-in for the Flutter engine's reply to a method call (MethodChannel.Result): c() succeeds,
 * b() fails with code, message and details, a() answers "not implemented". The same reply serves
 * as C3.o_2 and as bridge.ProbeTask.
 */
package B3

import bridge.ProbeTask

interface s_2 : C3.o_2, ProbeTask {
    fun b(code: String, message: String?, details: Any?)

    fun a()

    override fun success(result: Any?) = c(result)

    override fun error(code: String, message: String?, details: Any?) = b(code, message, details)
}
