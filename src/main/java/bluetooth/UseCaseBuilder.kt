/*
 * Builds an option set and, unless created from a bare 2 or 3, stamps it with a target class and a
 * unique name. Type 1 targets a0.d_2 and sets R0_2.H to STREAM_SHARING; every other stamped type
 * targets A_2. The conversion methods wrap M.o0_2.f(options), and mergeConfig copies options in,
 * keeping each one's priority.
 */
package bluetooth

import G.A_2
import G.D_2
import G.G_2
import M.Q0_2
import M.R0_2
import M.T0_2
import java.util.UUID

class UseCaseBuilder : Q0_2, G_2 {
    var type: Int
    val options: M.l0_2

    constructor(classType: Int) {
        type = classType
        // Only 2 and 3 survive; any other value, 1 included, becomes 0 and is stamped for A_2.
        when (classType) {
            2, 3 -> options = M.l0_2.n()
            else -> {
                // same as UseCaseBuilder(M.l0_2.n(), 0)
                type = 0
                options = M.l0_2.n()
                applyTargetClass()
            }
        }
    }

    constructor(options: M.l0_2, classType: Int) {
        type = classType
        this.options = options
        applyTargetClass()
    }

    /**
     * A target already set to another class throws; the name is added only when absent, e.g. A_2's
     * canonical name plus "-" and a random UUID.
     */
    private fun applyTargetClass() {
        if (type == 1) {
            val target = S.k_2.P
            val existing = options.c(target, null) as Class<*>?
            if (existing != null && existing != a0.d_2::class.java) {
                throw IllegalArgumentException("Invalid target class configuration for " + this + ": " + existing)
            }
            options.w(R0_2.H, T0_2.STREAM_SHARING)
            options.w(target, a0.d_2::class.java)
            if (options.c(S.k_2.O, null) == null) {
                options.w(S.k_2.O, a0.d_2::class.java.canonicalName + "-" + UUID.randomUUID())
            }
        } else {
            val target = S.k_2.P
            val existing = options.c(target, null) as Class<*>?
            if (existing != null && existing != A_2::class.java) {
                throw IllegalArgumentException("Invalid target class configuration for " + this + ": " + existing)
            }
            options.w(target, A_2::class.java)
            if (options.c(S.k_2.O, null) == null) {
                options.w(S.k_2.O, A_2::class.java.canonicalName + "-" + UUID.randomUUID())
            }
        }
    }

    /**
     * Only type 1 exposes its options here; other types throw NullPointerException.
     */
    override fun a(): M.k0_2 {
        return when (type) {
            1 -> this.options
            else -> throw NullPointerException()
        }
    }

    override fun b(): R0_2 {
        return a0.e_2(M.o0_2.f(this.options))
    }

    fun createPreviewBuilder(): D_2 {
        return D_2(M.o0_2.f(this.options))
    }

    fun createImageCaptureBuilder(): w.a_2 {
        return w.a_2(M.o0_2.f(this.options))
    }

    fun mergeConfig(config: M.U_2) {
        for (opt in config.g()) {
            @Suppress("UNCHECKED_CAST")
            opt as M.g_2<Any>
            val priority = config.b(opt)
            val value = config.h(opt)
            this.options.u(opt, priority, value)
        }
    }
}
