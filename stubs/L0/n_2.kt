/* Stand-in for the camera library's GL renderer init task; with no GL to set up, running it completes the completer. */
package L0

class n_2(val renderer: Any, val outputTarget: G.F_2, val completer: f0.i_2) : Runnable {
    override fun run() {
        completer.set(null)
    }
}
