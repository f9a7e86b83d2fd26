/* Stand-in for the camera library's capture types. */
package M

enum class T0_2 { STREAM_SHARING }
