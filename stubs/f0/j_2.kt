/* Stand-in for the camera library's future resolver: n() starts the work with the completer and returns a tag for it. */
package f0

interface j_2 {
    fun n(completer: i_2): Any?
}
