/* Stand-in for the camera library's future listener: hands the future's value to the callback. */
package R

class e_2(val kind: Int, val future: f_2, val callback: U0.b_2) : Runnable {
    override fun run() {
        callback.a(future.value)
    }
}
