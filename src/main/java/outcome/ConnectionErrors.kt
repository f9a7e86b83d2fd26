package outcome

import channel.createChannelError

object ConnectionErrors {
    fun create(text: String): Throwable = createChannelError(text)
}
