/*
 * Starts MainActivity under Robolectric and reads back the Diagnostics event log, one JSON object
 * per line. The tests cover session events, memory snapshots, crash reporting, export through a
 * content URI and the seven-day pruning done at start. Every test builds fresh activities, and the
 * shadow below makes memory queries answer as they would on a device.
 */
package app.diagnostics

import android.app.ActivityManager
import android.content.Intent
import android.net.Uri
import android.os.Debug
import com.njkzld.norsort.norsort_serve_mobile.MainActivity
import com.njkzld.norsort.norsort_serve_mobile.Reply
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivityManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DiagnosticsTest.ProcessMemoryShadow::class])
class DiagnosticsTest {
    /** Robolectric's activity service answers getProcessMemoryInfo with null; a device gives one entry per pid. */
    @Implements(ActivityManager::class)
    class ProcessMemoryShadow : ShadowActivityManager() {
        @Implementation fun getProcessMemoryInfo(pids: IntArray) = Array(pids.size) { Debug.MemoryInfo() }
    }

    // The default handler is process-wide; each test puts back the one it found.
    private val saved = Thread.getDefaultUncaughtExceptionHandler()
    private val app get() = RuntimeEnvironment.getApplication()

    @After fun restoreHandler() = Thread.setDefaultUncaughtExceptionHandler(saved)

    /**
     * setup() carries the activity from creation to resumed, and the session counts below show
     * each call starting a new session.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup()
    private fun events() = Diagnostics.logFile(app).readLines().map(::JSONObject)
    private fun named(event: String) = events().filter { it.getString("event") == event }

    @Test fun startAndTrimMemoryWriteSessionEvents() {
        start().get().onTrimMemory(80)
        assertEquals(Diagnostics.sessionId, named("process_started").single().getString("sessionId"))
        // details is itself a JSON string, so it is parsed a second time.
        val snapshots = named("memory_snapshot").map { JSONObject(it.getString("details")) }
        // There are exactly two snapshots, one from start and one from onTrimMemory(80), in that
        // order.
        assertEquals(listOf("startup", "trim_memory"), snapshots.map { it.getString("trigger") })
        assertEquals(80, snapshots[1].getInt("trimLevel"))
    }

    @Test fun onlyStartWithoutDestroyBetweenReportsIncompleteSession() {
        start()
        assertTrue(named("previous_session_incomplete").isEmpty())
        // The first start was never destroyed, so this second start reports it; the destroy then
        // ends this session cleanly.
        start().destroy()
        assertEquals(1, named("previous_session_incomplete").size)
        // The session before this one was destroyed, so the count stays at 1.
        start()
        assertEquals(1, named("previous_session_incomplete").size)
    }

    @Test fun crashIsWrittenOnceAndPassedToPreviousHandler() {
        val seen = mutableListOf<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> seen += e }
        start()
        start() // installing again must not wrap the reporter in itself
        val boom = IllegalStateException("boom")
        // The installed default handler is called directly, and the earlier handler must receive
        // this very exception exactly once.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), boom)
        assertSame(boom, seen.single())
        val crash = File(app.filesDir, "crash.log").readText()
        // The crash file opens with its header and time, then holds the type and message lines.
        assertTrue(crash, crash.startsWith("=== CRASH ===\noccurredAt: "))
        assertTrue(crash, "type: java.lang.IllegalStateException\nmessage: boom\n" in crash)
        assertEquals("fatal", named("uncaught_exception").single().getString("level"))
    }

    // The only test that exports: FileProvider keeps the first test's roots in a static.
    @Test fun exportSharesFileWithEventsThroughContentUri() {
        val channel = start().get().diagnosticsChannel
        val reply = Reply().also { channel.send("export", null, it) }
        // One reply with no error code means the export succeeded.
        assertEquals(1, reply.count)
        assertNull(reply.code)
        // The export starts a chooser whose wrapped intent carries the file as EXTRA_STREAM.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The single-argument getParcelableExtra is deprecated.
        @Suppress("DEPRECATION")
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        // Read under the cache-path root: the resolver's ParcelFileDescriptor needs java.io opened.
        val text = File(app.cacheDir, uri.path!!).readText()
        assertTrue(text, "\"event\":\"process_started\"" in text)
        assertEquals("NOT_IMPLEMENTED", Reply().also { channel.send("import", null, it) }.code)
    }

    @Test fun startDropsEntriesOlderThanSevenDaysAndKeepsFreshOnes() {
        val now = System.currentTimeMillis()
        // A day is 86,400,000 ms, so old lies eight days back, past the seven-day limit.
        val old = now - 8 * 86_400_000L
        Diagnostics.logFile(app).writeText("{\"epochMs\":$old,\"event\":\"old\"}\n{\"epochMs\":$now,\"event\":\"fresh\"}\n")
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
        // Each crash block holds its time twice: as a formatted occurredAt line and as raw millis
        // in its message line.
        val block = { t: Long -> "=== CRASH ===\noccurredAt: ${format.format(Date(t))}\nmessage: $t\n" }
        val crash = File(app.filesDir, "crash.log").apply { writeText(block(old) + block(now)) }
        start()
        // start writes events of its own, so only the two seeded events are compared.
        assertEquals(listOf("fresh"), events().map { it.getString("event") }.filter { it == "old" || it == "fresh" })
        // The crash file is rewritten to hold only the fresh block, byte for byte.
        assertEquals(block(now), crash.readText())
    }
}
