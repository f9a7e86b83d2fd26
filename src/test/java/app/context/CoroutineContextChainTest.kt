package app.context

import org.junit.Assert.*
import org.junit.Test

class CoroutineContextChainTest {
    class K : CoroutineKey
    class E(override val key: CoroutineKey, private val n: String) : CoroutineElement {
        override fun toString() = n
    }

    private val ka = K()
    private val kb = K()
    private val kc = K()
    private val a = E(ka, "a")
    private val b = E(kb, "b")
    private val c = E(kc, "c")

    @Test
    fun getFoldAndToStringFollowChainOrder() {
        val a2 = E(ka, "a2")
        assertSame(a2, CoroutineContextChain(a2, CoroutineContextChain(b, a)).get(ka))
        val abc = a.plus(b).plus(c)
        assertSame(a, abc.get(ka))
        assertNull(a.plus(b).get(kc))
        assertEquals("abc", abc.fold("") { s, e -> s + e })
        assertEquals("[a, b, c]", abc.toString())
    }

    @Test
    fun plusMinusKeyAndEquals() {
        val ab = a.plus(b)
        val empty = EmptyCoroutineContext.INSTANCE
        assertSame(ab, ab.plus(empty))
        assertSame(a, empty.plus(a))
        val a2 = E(ka, "a2")
        assertSame(a2, a.plus(a2))
        assertEquals("[b, a2]", ab.plus(a2).toString())
        assertEquals("[a, b, c]", a.plus(b.plus(c)).toString())
        assertSame(ab, ab.minusKey(kc))
        assertSame(a, ab.minusKey(kb))
        assertSame(b, ab.minusKey(ka))
        assertEquals("[b, c]", ab.plus(c).minusKey(ka).toString())
        assertEquals(ab, b.plus(a))
        assertEquals(ab.hashCode(), b.plus(a).hashCode())
        assertNotEquals(ab, a.plus(c))
        assertNotEquals(ab, ab.plus(c))
    }
}
