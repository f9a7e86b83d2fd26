/*
 * invoke adds nothing of its own: it returns whatever owner.run returns.
 */
package delay

import kotlinx.coroutines.CoroutineScope

// Runs its owner's delayed work; DelayedRun gives it a time limit.
class DelayAction(private val owner: DelayOwner) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = owner.run()
}
