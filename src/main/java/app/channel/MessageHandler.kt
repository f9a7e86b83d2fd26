/*
 * Turns a reply that arrives through a messaging channel into a Result and passes it to the
 * listener given at construction. accept is the single entry point. A list reply with two or more
 * entries becomes a ChannelError failure, a shorter list becomes success, and any reply that is
 * not a list becomes a failure built from text.
 */
package app.channel

import channel.createChannelError
import messaging.Callback

class MessageHandler(private val listener: (Result<Unit>) -> Unit, @JvmField val text: String, @JvmField val kind: Int) : Callback {

    /**
     * Handles the reply received through the channel
     * @param data Data received through the channel
     */
    override fun accept(data: Any?) {
        // All branches hand the outcome to the listener alike.
        when (kind) {
            0 -> {
                // The listener is called once per accept call, with the Result that the if
                // expression computes.
                listener(if (data is List<*>) {
                    // A list of zero or one entries is success.
                    if (data.size > 1) {
                        // Entries 0 and 1 are cast to String and entry 2 to a nullable String, so
                        // a reply of [code, message, null] yields a ChannelError holding those
                        // three values with null as the third.
                        Result.failure(
                            ChannelError(
                                data[0] as String,
                                data[1] as String,
                                data[2] as String?
                            )
                        )
                    } else Result.success(Unit)
                } else {
                    // A reply that is not a list, including null, has no fields to read, so the
                    // error is built from text alone through createChannelError.
                    Result.failure(
                        createChannelError(
                            text
                        )
                    )
                })
            }
            1 -> {
                listener(if (data is List<*>) {
                    if (data.size > 1) {
                        Result.failure(
                            ChannelError(
                                data[0] as String,
                                data[1] as String,
                                data[2] as String?
                            )
                        )
                    } else Result.success(Unit)
                } else {
                    Result.failure(
                        createChannelError(
                            text
                        )
                    )
                })
            }
            2 -> {
                listener(if (data is List<*>) {
                    if (data.size > 1)
                        Result.failure(
                            ChannelError(
                                data[0] as String,
                                data[1] as String,
                                data[2] as String?
                            )
                        ) else Result.success(Unit)
                } else
                    Result.failure(
                        createChannelError(
                            text
                        )
                    ))
            }
            else -> {
                // Values of kind other than 0, 1 and 2 land here and get the same treatment as
                // those cases.
                listener(if (data is List<*>) {
                    if (data.size > 1)
                        Result.failure(
                            ChannelError(
                                data[0] as String,
                                data[1] as String,
                                data[2] as String?
                            )
                        ) else Result.success(Unit)
                } else
                    Result.failure(
                        createChannelError(
                            text
                        )
                    ))
            }
        }
    }
}
