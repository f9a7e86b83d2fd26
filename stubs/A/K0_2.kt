/* Stand-in for the camera library's camera quirks holder; a.d() looks up the entries for a config. */
package A

class K0_2(val a: Lookup) {
    fun interface Lookup {
        fun d(config: Any?): Any?
    }
}
