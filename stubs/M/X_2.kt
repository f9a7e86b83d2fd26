/* Stand-in for the camera library's output surface. */
package M

interface X_2
