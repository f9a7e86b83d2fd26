/* Stand-in for the camera library's preview builder, made from a copy of the options. */
package G

class D_2(val config: M.o0_2)
