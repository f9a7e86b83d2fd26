package messages

typealias ReplyError = app.channel.ChannelError
