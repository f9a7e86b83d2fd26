/*
 * Stand-in for the camera library's GL renderer holder; a is the renderer whose output format
 * (l) applyImageFormat sets. With no GL here, l(m) only stands for re-choosing the program for
 * input format m.
 */
package W

class c_2(val a: Renderer) {
    /** Runs the renderer's init task (no GL thread here, so at once). */
    fun b(task: L0.n_2, shaders: M.G_2) {
        task.run()
    }

    open class Renderer {
        val a: Any? = null
        val c: Any? = null
        var l: Y.f_2 = Y.f_2.DEFAULT
        val m: Any? = null

        open fun l(m: Any?) {}
    }
}
