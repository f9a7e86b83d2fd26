/* Stand-in for the Flutter engine's event sink handed to a stream handler. */
package bridge

/**
 * Has no methods, unlike Flutter's EventSink, which has success, error and endOfStream.
 */
interface EventSink
