/* Stand-in for the camera library's config option key, with value type T. */
package M

class g_2<T>(val id: String)
