/* Stand-in for a coroutine job as the camera code sees it: n() has a handler run when the job completes. */
package p4

interface m0_2 {
    fun n(handler: L3.Y_2)
}
