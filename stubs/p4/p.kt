/* Stand-in for a coroutine job (p4.m0_2); hands on to kotlinx.coroutines' Job. */
package p4

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

class p(val job: CompletableJob = Job()) : m0_2 {
    override fun n(handler: L3.Y_2) {
        job.invokeOnCompletion { handler.run() }
    }
}
