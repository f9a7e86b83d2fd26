/* Stand-in for kotlinx.coroutines' scope coroutine: a scope over the caller's context whose
 * result, when the block suspended, resumes the caller's continuation through its dispatcher. */
package p4

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted

class v0_2(private val uCont: Continuation<Any?>, override val context: CoroutineContext) :
    Continuation<Any?>, CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = context

    override fun resumeWith(result: Result<Any?>) = uCont.intercepted().resumeWith(result)
}
