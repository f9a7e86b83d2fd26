package app.channel

import messaging.Callback
import outcome.ConnectionErrors
import outcome.Failures
import replies.ReplyState
import results.ResultState

class MessageHandler(listener: Function1<*, *>, @JvmField val text: String, @JvmField val kind: Int) : Callback {

    /**
     * Handles the reply received through the channel
     * @param data Data received through the channel
     */
    override fun accept(data: Any?) {
        // All branches handle the reply alike and differ only in which state code they read.
        when (kind) {
            0 -> {
                // A list with more than one entry is reported as a channel error from its leading
                // entries.
                if (data is List<*>) {
                    // A list of zero or one entries reports nothing.
                    if (data.size > 1) {
                        Failures.of(
                            ChannelError(
                                data[0] as String,
                                data[1] as String,
                                data[2] as String?
                            )
                        )
                    }
                } else {
                    // Any non-list reply, null included, is reported as a connection error built
                    // from text.
                    Failures.of(
                        ConnectionErrors.create(
                            text
                        )
                    )
                }
                // static read without further use
                ReplyState.code
            }
            1 -> {
                if (data is List<*>) {
                    if (data.size > 1) {
                        Failures.of(
                            ChannelError(
                                data[0] as String,
                                data[1] as String,
                                data[2] as String?
                            )
                        )
                    }
                } else {
                    Failures.of(
                        ConnectionErrors.create(
                            text
                        )
                    )
                }
                // static read without further use
                ResultState.code
            }
            2 -> {
                if (data is List<*>) {
                    if (data.size > 1)
                        Failures.of(
                            ChannelError(
                                data[0] as String,
                                data[1] as String,
                                data[2] as String?
                            )
                        )
                } else
                    Failures.of(
                        ConnectionErrors.create(
                            text
                        )
                    )
                // static read without further use
                ChannelState.code
            }
            else -> {
                // Every kind other than 0, 1 and 2 ends here.
                if (data is List<*>) {
                    if (data.size > 1)
                        Failures.of(
                            ChannelError(
                                data[0] as String,
                                data[1] as String,
                                data[2] as String?
                            )
                        )
                } else
                    Failures.of(
                        ConnectionErrors.create(
                            text
                        )
                    )
                // static read without further use
                ChannelState.code
            }
        }
    }
}
