/* Stand-in for a camera library value handed to an M.g0_2 consumer. */
package E3

interface a_2 : M.h0_2
