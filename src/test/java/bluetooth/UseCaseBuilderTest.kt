/*
 * Builds UseCaseBuilder from a type alone, or from given options plus a type. It checks the
 * resulting type, target class and target name, the rejection of a foreign target class, and the
 * priorities mergeConfig keeps.
 */
package bluetooth

import M.U_2.Priority.OPTIONAL
import M.U_2.Priority.REQUIRED
import org.junit.Assert.*
import org.junit.Test

class UseCaseBuilderTest {
    private fun UseCaseBuilder.opt(key: M.g_2<*>) = options.c(key, null)

    @Test
    fun typesAndTargets() {
        val other = UseCaseBuilder(5)
        // Type 5 comes out as 0, with G.A_2 as the target class and a name made of that class and
        // a 36-character UUID string.
        assertEquals(0, other.type)
        assertEquals(G.A_2::class.java, other.opt(S.k_2.P))
        assertTrue((other.opt(S.k_2.O) as String).matches(Regex("G\\.A_2-[0-9a-f-]{36}")))
        assertThrows(NullPointerException::class.java) { other.a() }
        val kept = UseCaseBuilder(3)
        assertEquals(3, kept.type)
        // Type 3 is kept as it is and gets no target class.
        assertNull(kept.opt(S.k_2.P))
        val sharing = UseCaseBuilder(M.l0_2.n(), 1)
        assertSame(sharing.options, sharing.a())
        assertEquals(a0.d_2::class.java, sharing.opt(S.k_2.P))
        assertEquals(M.T0_2.STREAM_SHARING, sharing.opt(M.R0_2.H))
        assertTrue((sharing.opt(S.k_2.O) as String).startsWith("a0.d_2-"))
    }

    @Test
    fun givenOptions() {
        val named = M.l0_2.n().apply { w(S.k_2.O, "mine") }
        assertEquals("mine", UseCaseBuilder(named, 1).opt(S.k_2.O))
        for (type in listOf(0, 1)) {
            val options = M.l0_2.n().apply { w(S.k_2.P, String::class.java) }
            val e = assertThrows(IllegalArgumentException::class.java) { UseCaseBuilder(options, type) }
            // Types 0 and 1 both reject a target class the builder does not expect, and the
            // message names the builder and the class.
            assertTrue(e.message!!.matches(Regex("Invalid target class configuration for bluetooth.UseCaseBuilder@\\w+: class java.lang.String")))
        }
    }

    @Test
    fun mergeConfigKeepsPriorities() {
        val a = M.g_2<Any>("a")
        val b = M.g_2<Any>("b")
        val config = M.l0_2.n().apply { u(a, REQUIRED, 1); w(b, 2) }
        val builder = UseCaseBuilder(2).apply { options.u(a, OPTIONAL, 0) }
        builder.mergeConfig(config)
        // a keeps the config's REQUIRED priority and value, while b, set without a priority,
        // arrives as OPTIONAL.
        assertEquals(listOf(REQUIRED to 1, OPTIONAL to 2), listOf(a, b).map { builder.options.b(it) to builder.options.h(it) })
    }
}
