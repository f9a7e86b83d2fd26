/* Stand-in for the camera library's second GL renderer kind; b() runs its init task (no GL thread here, so at once). */
package X

class e_2 {
    fun b(task: L0.n_2, shaders: M.G_2) {
        task.run()
    }
}
