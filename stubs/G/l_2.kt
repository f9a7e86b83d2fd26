/* Stand-in for the camera library's input format; d tells whether it asks for YUV output. */
package G

class l_2(val d: Boolean)
