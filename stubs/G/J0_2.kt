/* Stand-in for the camera library's SurfaceRequest; c is the camera it is for, a() one of the two conditions for YUV output. */
package G

class J0_2(val c: Camera) {
    fun interface Camera {
        fun a(): Boolean
    }
}
