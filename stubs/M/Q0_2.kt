/* Stand-in for the camera library's use case config builder: b() builds the config. */
package M

interface Q0_2 {
    fun b(): R0_2
}
