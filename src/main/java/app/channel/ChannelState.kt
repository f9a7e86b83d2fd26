package app.channel

/** The outcome of a reply read as success; also named ReplyState and ResultState. */
object ChannelState {
    val code: Result<Unit> = Result.success(Unit)
}
