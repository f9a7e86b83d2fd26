/*
 * Stand-in for the camera library's future: f() gives the future of the output made from the input;
 * there is nothing to wait for here, so it is done at once. a() runs a listener on the executor.
 */
package R

import java.util.concurrent.Executor

class f_2(val value: Any?) {
    fun a(listener: Runnable, executor: Executor) {
        executor.execute(listener)
    }

    companion object {
        fun f(input: Any?, output: W.i_2, executor: Executor): f_2 = f_2(output)
    }
}
