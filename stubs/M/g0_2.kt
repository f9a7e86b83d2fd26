/* Stand-in for the camera library's consumer: c() takes a value. */
package M

interface g0_2 {
    fun c(value: h0_2)
}
