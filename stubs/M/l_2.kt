/* Stand-in for the camera library's output config. */
package M

class l_2(val surface: X_2, val sharedSurfaces: List<*>, val mirrorMode: Int, val surfaceGroupId: Int, val dynamicRange: G.F_2)
