/* Stand-in for the Flutter engine's event sink handed to a stream handler. */
package C3

interface g_2
