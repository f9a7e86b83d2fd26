/* Stand-in for the camera library's processing capture session: holds what it was made with. */
package A

class s0_2(
    val session: N0_2,
    val camera: C.y_2,
    val config: Any?,
    val streamToSurfaceMap: Map<*, *>,
    val outputToSurfaceMap: Map<*, *>,
    val j: D.J_2,
    val o0: z.o0_2,
    val matches: Any?,
)
