/*
 * Calls DispatchingCallback's n, applyImageFormat and c under several kind numbers. It checks the
 * label n returns and when n's completer is done, which format each apply picks, and which object
 * reaches a callback.
 */
package bluetooth

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Job
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DispatchingCallbackCameraTest {
    @Test
    fun nStartsEachKindOfWork() {
        val init = f0.i_2()
        // The lambda calls run() on whatever it is given at once, so init is already done when n
        // returns.
        assertEquals("CameraX initInternal", DispatchingCallback(0, G.A_2 { it.run() }, RuntimeEnvironment.getApplication()).n(init))
        assertTrue(init.done)

        val stored = f0.i_2()
        val ref = AtomicReference<f0.i_2>()
        val request = G.J0_2 { true }
        // The label ends with the request's hash code, and n stores its completer in the given
        // reference.
        assertEquals("SurfaceRequest-surface-recreation(${request.hashCode()})", DispatchingCallback(2, request, ref).n(stored))
        assertSame(stored, ref.get())

        // Both renderer wrappers get the same label and complete at once.
        for (gl in listOf(DispatchingCallback(W.c_2(W.c_2.Renderer()), G.F_2()), DispatchingCallback(X.e_2(), G.F_2()))) {
            val c = f0.i_2()
            assertEquals("Init GlRenderer", gl.n(c))
            assertTrue(c.done)
        }

        val job = Job()
        val onJob = f0.i_2()
        // With a Job, n returns the tag and leaves the completer open until the job completes.
        assertEquals("tag", DispatchingCallback(9, job, "tag").n(onJob))
        assertFalse(onJob.done)
        job.complete()
        assertTrue(onJob.done)
    }

    @Test
    fun applyImageFormatPicksYuvOnlyWhenBothHold() {
        var updates = 0
        val renderer = object : W.c_2.Renderer() { override fun l(m: Any?) { updates++ } }
        fun apply(camera: Boolean, yuv: Boolean): Pair<Y.f_2, Int> {
            DispatchingCallback(4, W.c_2(renderer), G.J0_2 { camera }).applyImageFormat(G.l_2(yuv))
            return renderer.l to updates
        }
        // YUV is chosen only when camera and yuv both hold. The updates count rises only when the
        // format changes: 1, still 1, 2, still 2.
        assertEquals(Y.f_2.YUV to 1, apply(true, true))
        assertEquals(Y.f_2.YUV to 1, apply(true, true))
        assertEquals(Y.f_2.DEFAULT to 2, apply(true, false))
        assertEquals(Y.f_2.DEFAULT to 2, apply(false, true))
    }

    @Test
    fun cHandsItsItemToItsCallback() {
        val got = ArrayList<M.h0_2>()
        val callback = object : M.g0_2 { override fun c(value: M.h0_2) { got.add(value) } }
        val z = object : G.z0_2 {}
        val e = object : E3.a_2 {}
        // c passes on the item the callback was built with, not its argument: z here, e below.
        DispatchingCallback(1, z, callback).c(e)
        DispatchingCallback(3, e, callback).c(z)
        assertEquals(listOf(z, e), got)
    }
}
