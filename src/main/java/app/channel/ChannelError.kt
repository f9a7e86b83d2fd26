package app.channel

/** An error reply on a channel: its code, message and details. */
class ChannelError(val code: String, message: String, val details: String?) : Throwable(message)
