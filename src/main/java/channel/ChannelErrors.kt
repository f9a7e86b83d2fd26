package channel

import app.channel.ChannelError

/** The error for a reply that is not a list: the channel gave no usable answer. */
fun createChannelError(channelName: String): Throwable =
    ChannelError("channel-error", "Unable to establish connection on channel: '$channelName'.", "")
