/* Stand-in for the camera library's precondition check: g() throws IllegalStateException(message) when condition is false. */
package j2

object w0_2 {
    fun g(message: String, condition: Boolean) {
        check(condition) { message }
    }
}
