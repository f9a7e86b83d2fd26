/*
 * A lambda can implement it; accept takes any reply value, null included.
 */
package messaging

/** Receives the reply to a message sent on a channel. */
fun interface Callback {
    fun accept(data: Any?)
}
