/* Stand-in for kotlinx.coroutines' failed channel result: the marker a try-receive or try-send
 * answers with when it fails. */
package r4

object n_2
