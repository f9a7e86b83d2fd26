/* Stand-in for the Flutter engine's reply handler of a message sent on a named channel. */
package C3

interface c_2 {
    fun d(event: Any?)
}
