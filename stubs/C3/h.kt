/* Stand-in for the Flutter engine's stream handler: d() gets the event sink, onCancel() drops it. */
package C3

interface h {
    fun d(events: g_2?)

    fun onCancel()
}
