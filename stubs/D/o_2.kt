/* Stand-in for the element type offered to the scan handler's channel. */
package D

class o_2
