/*
 * Supplies both operations a context fold needs, chosen by mode: rendering elements as text, or
 * merging an element into a context.
 */
package app.context

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

// Fold steps of CoroutineContextChain: mode 0 joins the elements into "a, b" (toString),
// mode 1 adds an element to the context built so far (plus).
class ContextFoldLambda(private val mode: Int) : (Any?, CoroutineContext.Element) -> Any? {
    override fun invoke(acc: Any?, element: CoroutineContext.Element): Any? {
        if (mode == 0) {
            val text = acc as String
            // From "" and element A this gives "A"; from "A" and B it gives "A, B", so no
            // separator ever leads.
            return if (text.isEmpty()) element.toString() else "$text, $element"
        }
        // The element replaces any with its key and goes on top; nothing is chained around the
        // empty context.
        val removed = (acc as CoroutineContext).minusKey(element.key)
        if (removed === EmptyCoroutineContext) {
            return element
        }
        return CoroutineContextChain(element, removed)
    }
}
