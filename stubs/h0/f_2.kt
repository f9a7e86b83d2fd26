/*
 * Stand-in for the list library's pool of update ops: a() hands out the op given back last, or
 * null; c(op) keeps up to 30 ops.
 */
package h0

import Z0.a_2

class f_2 {
    private val ops = ArrayList<a_2>()

    fun a(): a_2? = ops.removeLastOrNull()

    fun c(op: a_2) {
        if (ops.size < 30) ops.add(op)
    }
}
