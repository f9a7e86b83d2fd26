/* Stand-in for the Flutter engine's reply to a method call, as the scan restart uses it: c() succeeds. */
package C3

interface o_2 {
    fun c(value: Any?)
}
