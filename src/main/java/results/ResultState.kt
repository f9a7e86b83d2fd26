package results

typealias ResultState = app.channel.ChannelState
