/* Stand-in for the camera library's GL state checks (initialized, on the GL thread); with no GL there is nothing to check. */
package Y

object i_2 {
    fun d(initialized: Any?, expected: Boolean) {}

    fun c(glThread: Any?) {}
}
