/* Stand-in for the camera library's shader settings given to a GL renderer's init (none here). */
package M

class G_2
