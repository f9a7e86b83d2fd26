/*
 * Checks CoroutineContextChain against CoroutineContext's contract for get, fold, plus, minusKey
 * and equality, using three elements under distinct keys. The chain looks up its first constructor
 * argument first and folds it last.
 */
package app.context

import org.junit.Assert.*
import org.junit.Test
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class CoroutineContextChainTest {
    /**
     * K declares no equals, so each instance is a key that matches only itself.
     */
    class K : CoroutineContext.Key<E>
    class E(override val key: CoroutineContext.Key<*>, private val n: String) : CoroutineContext.Element {
        override fun toString() = n
    }

    private val ka = K()
    private val kb = K()
    private val kc = K()
    private val a = E(ka, "a")
    private val b = E(kb, "b")
    private val c = E(kc, "c")
    private val ab = CoroutineContextChain(b, a)

    @Test
    fun getFoldAndToStringFollowChainOrder() {
        val a2 = E(ka, "a2")
        assertSame(a2, CoroutineContextChain(a2, ab).get(ka))
        val abc = ab.plus(c)
        assertSame(a, abc.get(ka))
        assertNull(ab.get(kc))
        assertEquals("abc", abc.fold("") { s, e -> s + e })
        assertEquals("[a, b, c]", abc.toString())
    }

    @Test
    fun plusMinusKeyAndEquals() {
        assertSame(ab, ab.plus(EmptyCoroutineContext))
        val a2 = E(ka, "a2")
        // plus drops the element held under a2's key and appends a2 at the end.
        assertEquals("[b, a2]", ab.plus(a2).toString())
        assertEquals("[b, a2, c]", ab.plus(CoroutineContextChain(c, a2)).toString())
        assertSame(ab, ab.minusKey(kc))
        // Removing one of two keys leaves the bare remaining element, not a chain.
        assertSame(a, ab.minusKey(kb))
        assertSame(b, ab.minusKey(ka))
        assertEquals("[b, c]", ab.plus(c).minusKey(ka).toString())
        // Equality and hash ignore order, so they hold for the same elements chained the other way
        // round.
        assertEquals(ab, CoroutineContextChain(a, b))
        assertEquals(ab.hashCode(), CoroutineContextChain(a, b).hashCode())
        assertNotEquals(ab, CoroutineContextChain(c, a))
        assertNotEquals(ab, ab.plus(c))
    }
}
