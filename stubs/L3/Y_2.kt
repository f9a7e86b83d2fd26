/* Stand-in for the camera library's job completion handler: when the job completes, it completes the completer. */
package L3

import kotlinx.coroutines.Job

class Y_2(val kind: Int, val completer: f0.i_2, val job: Job) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        completer.set(null)
    }
}
