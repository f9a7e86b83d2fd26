/* Stand-in for the camera library's camera passed to a processing capture session. */
package C

interface y_2
