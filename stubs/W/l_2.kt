/*
 * Stand-in for the camera library's surface edge: g its stream spec (a read for the surface spec),
 * c whether it has a camera transform, j whether a consumer is linked, l the edge whose c() gives
 * the input of the output future.
 */
package W

class l_2(val g: Stream, val c: Boolean, val l: Edge) {
    var j = false

    /** Checks the edge is open; the stand-in is never closed. */
    fun a() {}

    class Stream(val a: Any?)

    fun interface Edge {
        fun c(): Any?
    }
}
