/* Stand-in for kotlinx.coroutines' channel as the scan handler uses it: receive, try-receive,
 * try-send and close, handed on to a kotlinx Channel. Failed tries answer with the n_2 marker. */
package r4

import kotlinx.coroutines.channels.Channel

class h(private val channel: Channel<Any?> = Channel(Channel.UNLIMITED)) {
    suspend fun A(): Any? = channel.receive()

    fun C(): Any? {
        val result = channel.tryReceive()
        return if (result.isSuccess) result.getOrThrow() else n_2
    }

    fun l(element: Any?): Any? = if (channel.trySend(element).isSuccess) Unit else n_2

    // True when this call closed the channel. b is the library's cancel flag; the callers only
    // close (b = false).
    fun h(cause: Throwable?, b: Boolean): Boolean = channel.close(cause)
}
