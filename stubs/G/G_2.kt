/* Stand-in for the camera library's extendable builder: a() gives its mutable config. */
package G

interface G_2 {
    fun a(): M.k0_2
}
