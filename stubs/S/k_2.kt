/* Stand-in for the camera library's target config option keys: P the target class, O the target name. */
package S

import M.g_2

object k_2 {
    val P = g_2<Class<*>>("target.class")
    val O = g_2<String>("target.name")
}
