/* Stand-in for the camera library's image capture builder, made from a copy of the options. */
package w

class a_2(val config: M.o0_2)
