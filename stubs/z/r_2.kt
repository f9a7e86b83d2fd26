/* Stand-in for the camera library's quirk registry; U.c() gives what matches the looked-up entries (it knows no quirks, so all of them). */
package z

object r_2 {
    val U = Matcher()

    class Matcher {
        fun c(found: Any?): Any? = found
    }
}
