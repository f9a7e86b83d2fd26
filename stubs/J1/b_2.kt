/* Stand-in for the dependency library's factory: get() builds the value it stands for. */
package J1

interface b_2 {
    fun get(): Any
}
