/* Stand-in for the camera library's value handed to an M.g0_2 consumer. */
package M

interface h0_2
