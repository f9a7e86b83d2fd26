/* Stand-in for the Flutter engine's stream handler: onListen() gets the event sink, onCancel() drops it. */
package bridge

interface StreamHandler {
    fun onListen(events: EventSink?)

    fun onCancel()
}
