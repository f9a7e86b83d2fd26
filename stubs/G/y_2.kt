/*
 * Stand-in for the camera library's CameraX init task: given the camera, context, executor, attempt
 * number, completer and start time; with no device to open, running it completes the completer.
 */
package G

import android.content.Context
import java.util.concurrent.Executor

class y_2(
    val cameraX: A_2,
    val context: Context,
    val executor: Executor,
    val attempt: Int,
    val completer: f0.i_2,
    val startMs: Long,
) : Runnable {
    override fun run() {
        completer.set(null)
    }
}
