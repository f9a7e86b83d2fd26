/* Stand-in for a camera library part passed to a processing capture session. */
package D

interface J_2
