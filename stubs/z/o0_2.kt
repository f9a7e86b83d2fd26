/* Stand-in for a camera library part passed to a processing capture session. */
package z

interface o0_2
