/* Stand-in for the dependency library's provider: get() gives the value it provides. */
package P3

fun interface a_2 {
    fun get(): Any?
}
