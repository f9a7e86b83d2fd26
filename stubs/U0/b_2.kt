/* Stand-in for the camera library's callback for a linked output; its node (the scan handler here) takes nothing on success. */
package U0

class b_2(val kind: Int, val node: Any, val output: W.l_2) {
    fun a(result: Any?) {}
}
