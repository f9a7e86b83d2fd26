package replies

typealias ReplyState = app.channel.ChannelState
