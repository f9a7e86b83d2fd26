/* Stand-in for the camera library's mutable config (M.l0_2 is one). */
package M

interface k0_2
