package plugin

/** Receives what the Bluetooth scale client posts on the main thread. */
interface ClientListener {
    /** A connection event: "connected", "disconnected" or "error", with its summary. */
    fun onEvent(type: String, summary: String)

    /** A chunk read from the scale, as values 0..255. */
    fun onBytes(bytes: List<Int>)
}
