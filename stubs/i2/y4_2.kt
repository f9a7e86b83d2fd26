/* Stand-in for the camera library's thread check before linking; without the library there is nothing to check. */
package i2

object y4_2 {
    fun a() {}
}
