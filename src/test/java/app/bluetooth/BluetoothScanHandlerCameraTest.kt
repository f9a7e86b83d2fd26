/*
 * Exercises three separate uses of BluetoothScanHandler, each built through a different
 * constructor: build checks its required properties, createSession copies its parts into the
 * session, and linkOutput refuses to link a consumer twice.
 */
package app.bluetooth

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BluetoothScanHandlerCameraTest {
    @Test
    fun buildNamesEachMissingProperty() {
        // Every missing name appears in one space-separated message; mirrorMode is not among them.
        val e = assertThrows(IllegalStateException::class.java) { BluetoothScanHandler(adapter = 0).build() }
        assertEquals("Missing required properties: surface sharedSurfaces surfaceGroupId dynamicRange", e.message)
        val surface = object : M.X_2 {}
        val range = G.F_2()
        // Positional order is surface, sharedSurfaces, mirrorMode, surfaceGroupId, dynamicRange,
        // as the assertion below pairs them.
        val c = BluetoothScanHandler(surface, listOf(surface), 1, 2, range).build()
        assertEquals(listOf(surface, listOf(surface), 1, 2, range), listOf(c.surface, c.sharedSurfaces, c.mirrorMode, c.surfaceGroupId, c.dynamicRange))
    }

    @Test
    fun createSessionPassesItsParts() {
        val session = object : A.N0_2 {}
        val camera = object : C.y_2 {}
        val j = object : D.J_2 {}
        val o = object : z.o0_2 {}
        // The lambda is applied to "cfg", while the session's config comes out as "in".
        val s = BluetoothScanHandler(camera, z.j_2("cfg", "in"), j, A.K0_2 { "quirks of $it" }, o)
            .createSession(session, mapOf(1 to 2), mapOf(3 to 4))
        assertEquals(
            listOf(session, camera, "in", mapOf(1 to 2), mapOf(3 to 4), j, o, "quirks of cfg"),
            listOf(s.session, s.camera, s.config, s.streamToSurfaceMap, s.outputToSurfaceMap, s.j, s.o0, s.matches),
        )
    }

    @Test
    fun linkOutputLinksOnce() {
        val input = W.l_2(W.l_2.Stream(null), true) { null }
        val output = W.l_2(W.l_2.Stream(null), false) { null }
        val out = X.a_2.Out(0, null, null, null)
        val entry = mapOf(X.a_2(out, out) to output).entries.single()
        val handler = BluetoothScanHandler()
        val surface = object : M.E_2 {}
        // After the first link the test expects output.j to be true.
        handler.linkOutput(surface, surface, input, input, entry)
        assertTrue(output.j)
        // Linking the same entry a second time throws instead of linking again.
        val e = assertThrows(IllegalStateException::class.java) { handler.linkOutput(surface, surface, input, input, entry) }
        assertEquals("Consumer can only be linked once.", e.message)
    }
}
