/* Stand-in for kotlinx.coroutines' undispatched start in a scope coroutine: the block runs at once
 * on this thread with receiver, completing into scope; its result, or COROUTINE_SUSPENDED, is
 * returned. b is the library's always-rethrow flag; here an exception thrown at once is always
 * rethrown. */
package i2

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

object a7 {
    @JvmStatic
    fun a(scope: p4.v0_2, b: Boolean, receiver: p4.v0_2, block: suspend CoroutineScope.() -> Any?): Any? =
        block.startCoroutineUninterceptedOrReturn(receiver, scope)
}
