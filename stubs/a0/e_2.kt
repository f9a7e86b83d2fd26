/* Stand-in for the camera library's stream sharing config, made from a copy of the options. */
package a0

class e_2(val config: M.o0_2) : M.R0_2
