/* Stand-in for the camera library's device orientation, named by display rotation 0 to 3. */
package B3

enum class h {
    PORTRAIT_UP,
    LANDSCAPE_LEFT,
    PORTRAIT_DOWN,
    LANDSCAPE_RIGHT,
}
