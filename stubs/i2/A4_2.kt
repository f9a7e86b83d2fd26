/* Stand-in for the camera library's executors: d() the direct executor. */
package i2

import java.util.concurrent.Executor

object A4_2 {
    fun d(): Executor = Executor { it.run() }
}
