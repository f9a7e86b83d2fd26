/* Stand-in for the camera library's dynamic range / output target description. */
package G

class F_2
