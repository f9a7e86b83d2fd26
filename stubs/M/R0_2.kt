/* Stand-in for the camera library's use case config; H is its capture type option. */
package M

interface R0_2 {
    companion object {
        val H = g_2<T0_2>("captureType")
    }
}
