/*
 * Covers small pieces in one Robolectric class: BluetoothAdapterProvider's two types, orientation
 * from display rotation, main-thread running, building a scheduler from providers, the
 * accessibility collection helpers and the scale I/O thread factory.
 */
package app.bluetooth

import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Looper
import app.diagnostics.A11yCompat
import app.diagnostics.SppThreadFactory
import bluetooth.BluetoothAdapterProvider
import bluetooth.ContextService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executor
import javax.inject.Provider

@RunWith(RobolectricTestRunner::class)
class SmallPartsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * setup drives the activity through create, start and resume.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun adapterProviderGivesServiceForTypeZeroElseSystemAdapter() {
        // Type 0 wraps the given context in a ContextService; type 1 returns the adapter the
        // system BluetoothManager gives.
        assertSame(app, (BluetoothAdapterProvider(app, 0)() as ContextService).context)
        assertSame((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter, BluetoothAdapterProvider(app, 1)())
    }

    @Test
    fun orientationFollowsDisplayRotation() {
        // Only an activity built with its own activity context has a display of its own.
        System.setProperty("robolectric.createActivityContexts", "true")
        // The property is cleared in finally, so later tests build activities as before even if
        // setup throws.
        val shown = try { Robolectric.buildActivity(Activity::class.java).setup().get() } finally { System.clearProperty("robolectric.createActivityContexts") }
        val handler = BluetoothScanHandler(host = shown)
        for (rotation in 0..3) {
            shadowOf(shown.display).setRotation(rotation)
            // Rotation r must map to the entry at index r, 0 through 3.
            assertEquals(B3.h.entries[rotation], handler.orientation())
        }
    }

    @Test
    fun runOnMainThreadRunsAtOnceOnActivityElsePosts() {
        val ran = ArrayList<String>()
        BluetoothScanHandler(receiver = activity).runOnMainThread { ran.add("activity") }
        // An Application is not an Activity, so its block is posted to the main looper instead of
        // run at once.
        BluetoothScanHandler(receiver = app).runOnMainThread { ran.add("posted") }
        assertEquals(listOf("activity"), ran)
        // Only idling the main looper runs the posted block, after the activity's.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("activity", "posted"), ran)
    }

    @Test
    fun getBuildsSchedulerFromProvidersAndHandlerIsCached() {
        val parts = listOf(Executor { it.run() }, object : I1.f_2 {}, object : M1.d_2 {}, object : N1.c_2 {}, object : O1.c_2 {})
        // Each Provider returns its fixed part, so get's result can be compared part by part, in
        // order.
        val p = parts.map { part -> Provider { part } }
        val built = BluetoothScanHandler(p[0], p[1], p[2], p[3], p[4]).get() as L1.b_2
        assertEquals(parts, built.run { listOf(executor, registry, workScheduler, eventStore, guard) })
        val handler = BluetoothScanHandler()
        // Two calls return the same instance, so the handler is created once and reused.
        assertSame(handler.obtainHandler(), handler.obtainHandler())
    }

    @Test
    fun a11yInfoAndSppThread() {
        val rows = A11yCompat.createCollectionInfoRows(3)
        val cols = A11yCompat.createCollectionInfoColumns(4)
        // Rows(3) gives 3 rows by 1 column; columns(4) gives 1 row by 4 columns.
        assertEquals(listOf(3, 1, 1, 4), listOf(rows.rowCount, rows.columnCount, cols.rowCount, cols.columnCount))
        val row = A11yCompat.createCollectionItemInfoRow(2, true)
        val col = A11yCompat.createCollectionItemInfoColumn(5, false)
        // A row item gets column index 0, and a column item gets row index 0.
        assertEquals(listOf(2, 0, true, 0, 5, false), listOf(row.rowIndex, row.columnIndex, row.isHeading, col.rowIndex, col.columnIndex, col.isHeading))
        val thread = SppThreadFactory().newThread {}
        // Threads from the factory are named scale-spp-io and are daemon threads, so they don't
        // keep the JVM alive.
        assertEquals("scale-spp-io" to true, thread.name to thread.isDaemon)
    }
}
