/* Stand-in for the camera library's GL output format. */
package Y

enum class f_2 { DEFAULT, YUV }
