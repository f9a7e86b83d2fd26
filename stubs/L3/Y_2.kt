/* Stand-in for the camera library's job completion handler: when run, it completes the completer. */
package L3

class Y_2(val kind: Int, val completer: f0.i_2, val job: p4.m0_2) : Runnable {
    override fun run() {
        completer.set(null)
    }
}
