/*
 * Records app diagnostics in local storage as one JSON object per line, keeps that log and a
 * separate crash log to a seven-day window, and packages both into a shareable text export.
 * startSession tags later events with a fresh session id. It also uses a persisted active flag,
 * heartbeat and last-event name to report when the prior run never reached endSession;
 * logMemorySnapshot refreshes that heartbeat on each call. Each writeEvent first calls the
 * throttled cleanup, which rewrites files through a temporary copy and a backup rename, then
 * appends under the same lock the cleanup holds, so pruning and appending never interleave.
 */
package app.diagnostics

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Debug
import android.os.Process
import android.util.Log

import androidx.core.content.FileProvider

import java.io.BufferedWriter
import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

import org.json.JSONObject

object Diagnostics {
    private const val STATE_PREFS = "norsort_diagnostic_state"
    private const val LOG_FILE = "app_diagnostics.jsonl"
    private const val CRASH_LOG = "crash.log"
    private const val EXPORT_DIR = "diagnostic_exports"
    private const val EXPORT_FILE = "acme-diagnostics-export.txt"
    /**
     * Caps the details field of each event and the text returned by readLimited.
     */
    private const val MAX_FIELD_CHARS = 120_000
    private const val RETENTION_DAYS = 7
    /**
     * One hour, 3,600,000 ms: the minimum gap between unforced cleanups.
     */
    private const val RETENTION_INTERVAL_MS = 60L * 60L * 1_000L
    /**
     * Guards both the append in writeEvent and the whole cleanup pass.
     */
    val lock = Any()
    /**
     * 7 × 86,400,000 = 604,800,000 ms; entries older than now minus this are dropped.
     */
    private val retentionPeriodMs = RETENTION_DAYS * 24L * 60L * 60L * 1_000L
    /**
     * Read without the lock for a cheap early exit in cleanupOldFiles, then re-checked under it.
     */
    @Volatile var lastCleanupMs = 0L

    /**
     * Stays empty until startSession runs, so events written earlier carry no sessionId field.
     */
    @Volatile var sessionId = ""

    /**
     * Locking on the class object keeps two concurrent installs from each capturing the other's
     * handler as previous.
     */
    fun installCrashHandler(context: Context) {
        synchronized(Diagnostics::class.java) {
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            // A second call finds its own reporter already installed and returns, so handlers are
            // never chained twice.
            if (previous is CrashReporter) return
            val appContext = context.applicationContext
            // The application context is passed in so the handler does not hold on to an Activity.
            Thread.setDefaultUncaughtExceptionHandler(CrashReporter(appContext, previous))
            Log.i("CrashHandler", "UncaughtExceptionHandler installed (previous=${previous?.javaClass?.name})")
        }
    }

    fun startSession(context: Context) {
        // Forced so that files past retention are pruned at every process start, whatever the
        // hourly throttle says.
        cleanupOldFiles(context, System.currentTimeMillis(), force = true)
        runCatching {
            val prefs = context.getSharedPreferences(STATE_PREFS, Context.MODE_PRIVATE)
            // These four values were left by the previous process through this method,
            // logMemorySnapshot and endSession.
            val previousActive = prefs.getBoolean("session_active", false)
            val previousSessionId = prefs.getString("session_id", "").orEmpty()
            val previousHeartbeat = prefs.getLong("session_heartbeat", 0L)
            val previousLastEvent = prefs.getString("session_last_event", "").orEmpty()
            // Assigned before the warning below, so that warning already carries the new id while
            // naming the old one in its details.
            sessionId = UUID.randomUUID().toString()

            // The flag is still true only if endSession never ran after the last start, for
            // example after a kill or crash.
            if (previousActive) {
                writeEvent(
                    context,
                    "android-lifecycle",
                    "warning",
                    "previous_session_incomplete",
                    JSONObject().apply {
                        put("previousSessionId", previousSessionId)
                        put("lastHeartbeat", if (previousHeartbeat > 0) formatTimestamp(previousHeartbeat) else "unknown")
                        put("lastEvent", previousLastEvent)
                        put("note", "The previous process did not reach Activity.onDestroy")
                    }.toString(),
                )
            }

            // Marking the session active now is what lets the next start detect an unclean exit.
            prefs.edit()
                .putBoolean("session_active", true)
                .putString("session_id", sessionId)
                .putLong("session_heartbeat", System.currentTimeMillis())
                .putString("session_last_event", "process_started")
                .apply()
        }

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val systemInfo = ActivityManager.MemoryInfo().also { activityManager.getMemoryInfo(it) }
        val metrics = context.resources.displayMetrics
        // A lookup failure yields null, and the fields below fall back to "unknown" instead of
        // aborting the event.
        val packageInfo = runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0)
        }.getOrNull()
        writeEvent(
            context,
            "android",
            "info",
            "process_started",
            JSONObject().apply {
                put("pid", Process.myPid())
                put("appVersion", packageInfo?.let { "${it.versionName}(${it.longVersionCode})" } ?: "unknown")
                put("diagnosticSchema", 1)
                put("retentionDays", RETENTION_DAYS)
                put("apkLastUpdatedAt", packageInfo?.lastUpdateTime?.let(Diagnostics::formatTimestamp) ?: "unknown")
                put("android", "${Build.VERSION.RELEASE} (sdk=${Build.VERSION.SDK_INT})")
                put("device", "${Build.MANUFACTURER} ${Build.MODEL}")
                put("abi", Build.SUPPORTED_ABIS.joinToString())
                put("isLowRamDevice", activityManager.isLowRamDevice)
                put("memoryClassMb", activityManager.memoryClass)
                put("largeMemoryClassMb", activityManager.largeMemoryClass)
                put("systemTotalMb", bytesToMb(systemInfo.totalMem))
                put("systemAvailableMb", bytesToMb(systemInfo.availMem))
                put("screen", "${metrics.widthPixels}x${metrics.heightPixels}@${metrics.density}")
                put("smallestWidthDp", context.resources.configuration.smallestScreenWidthDp)
            }.toString(),
        )
        // Also refreshes the heartbeat and sets the last event to "startup", overwriting
        // "process_started".
        logMemorySnapshot(context, "startup")
    }

    @JvmStatic
    fun logMemorySnapshot(context: Context, trigger: String, trimLevel: Int? = null) {
        // Heartbeat and last event are stored first, so a failure in the memory queries below
        // still leaves a fresh heartbeat.
        runCatching {
            context.getSharedPreferences(STATE_PREFS, Context.MODE_PRIVATE).edit()
                .putLong("session_heartbeat", System.currentTimeMillis())
                .putString("session_last_event", trigger)
                .apply()
        }
        runCatching {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val systemInfo = ActivityManager.MemoryInfo().also { activityManager.getMemoryInfo(it) }
        // totalPss and totalPrivateDirty are in KB; -1 marks a missing entry, so that case is
        // distinct from a real reading.
        val processInfo = activityManager.getProcessMemoryInfo(intArrayOf(Process.myPid())).firstOrNull()
        val appProcessInfo = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(appProcessInfo)
        val runtime = Runtime.getRuntime()
        // A system low-memory flag raises the event to warning level.
        val level = if (systemInfo.lowMemory) "warning" else "info"
        writeEvent(
            context,
            "android-memory",
            level,
            "memory_snapshot",
            JSONObject().apply {
                put("trigger", trigger)
                if (trimLevel != null) put("trimLevel", trimLevel)
                put("systemLowMemory", systemInfo.lowMemory)
                put("systemAvailableMb", bytesToMb(systemInfo.availMem))
                put("systemThresholdMb", bytesToMb(systemInfo.threshold))
                put("javaUsedMb", bytesToMb(runtime.totalMemory() - runtime.freeMemory()))
                put("javaCommittedMb", bytesToMb(runtime.totalMemory()))
                put("javaMaxMb", bytesToMb(runtime.maxMemory()))
                put("nativeAllocatedMb", bytesToMb(Debug.getNativeHeapAllocatedSize()))
                put("totalPssKb", processInfo?.totalPss ?: -1)
                put("privateDirtyKb", processInfo?.totalPrivateDirty ?: -1)
                put("importance", appProcessInfo.importance)
                put("lastTrimLevel", appProcessInfo.lastTrimLevel)
            }.toString(),
        )
        }.onFailure { throwable ->
            writeEvent(
                context,
                "android-memory",
                "warning",
                "memory_snapshot_failed",
                "${throwable.javaClass.name}: ${throwable.message.orEmpty()}",
            )
        }
    }

    @JvmStatic
    fun writeEvent(
        context: Context,
        source: String,
        level: String,
        event: String,
        details: String,
    ) {
        // All failures are swallowed: logging must not throw into callers, including the crash
        // handler path.
        runCatching {
            val now = System.currentTimeMillis()
            // Called before the lock is taken; cleanup acquires it itself and usually returns
            // early within the hour.
            cleanupOldFiles(context, now)
            val payload = JSONObject().apply {
                put("timestamp", formatTimestamp(now))
                put("epochMs", now)
                // Limits keep each line bounded; a 200-char event becomes its first 160 chars plus
                // the truncation marker.
                put("source", source.truncate(80))
                put("level", level.truncate(24))
                put("event", event.truncate(160))
                if (sessionId.isNotEmpty()) put("sessionId", sessionId)
                if (details.isNotBlank()) put("details", details.truncate(MAX_FIELD_CHARS))
            }.toString() + "\n"
            synchronized(lock) {
                // Appending under the lock keeps a concurrent prune from replacing the file
                // mid-write.
                logFile(context).appendText(payload, StandardCharsets.UTF_8)
            }
        }
    }

    /** Marks the session ended, so the next start reports no previous_session_incomplete. */
    fun endSession(context: Context) {
        runCatching {
            context.getSharedPreferences(STATE_PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("session_active", false)
                .apply()
        }
    }

    fun exportDiagnostics(context: Context) {
        // Unforced, so this reuses the hourly throttle before reading the files.
        cleanupOldFiles(context, System.currentTimeMillis())
        val exportDirectory = File(context.cacheDir, EXPORT_DIR).apply { mkdirs() }
        // The same file name is reused, so each export overwrites the previous one.
        val exportFile = File(exportDirectory, EXPORT_FILE)
        exportFile.bufferedWriter(StandardCharsets.UTF_8).use { out ->
            out.appendLine("Acme local diagnostics export")
            out.appendLine("exportedAt: ${formatTimestamp(System.currentTimeMillis())}")
            out.appendLine()
            out.appendLine("===== APP DIAGNOSTICS (complete, retained for $RETENTION_DAYS days) =====")
            // Both sources are copied in full; a missing or empty one appears as "(empty)".
            appendFile(logFile(context), out)
            out.appendLine()
            out.appendLine("===== UNCAUGHT JAVA CRASHES (complete) =====")
            appendFile(File(context.filesDir, CRASH_LOG), out)
        }

        val authority = "${context.packageName}.diagnostics.fileprovider"
        // The authority must match a FileProvider declared for this file's location, or
        // getUriForFile throws.
        val contentUri = FileProvider.getUriForFile(context, authority, exportFile)
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, "Acme平板诊断日志")
            putExtra(Intent.EXTRA_STREAM, contentUri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val chooser = Intent.createChooser(shareIntent, "导出诊断日志").apply {
            // NEW_TASK is needed because the context may not be an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(chooser)
    }

    /** 将进程退出原因代码转换为可读名称。 */
    fun exitReasonName(reason: Int): String = when (reason) {
        ApplicationExitInfo.REASON_UNKNOWN -> "UNKNOWN"
        ApplicationExitInfo.REASON_EXIT_SELF -> "EXIT_SELF"
        ApplicationExitInfo.REASON_SIGNALED -> "SIGNALED"
        ApplicationExitInfo.REASON_LOW_MEMORY -> "LOW_MEMORY"
        ApplicationExitInfo.REASON_CRASH -> "CRASH"
        ApplicationExitInfo.REASON_CRASH_NATIVE -> "CRASH_NATIVE"
        ApplicationExitInfo.REASON_ANR -> "ANR"
        ApplicationExitInfo.REASON_INITIALIZATION_FAILURE -> "INITIALIZATION_FAILURE"
        ApplicationExitInfo.REASON_PERMISSION_CHANGE -> "PERMISSION_CHANGE"
        ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> "EXCESSIVE_RESOURCE_USAGE"
        ApplicationExitInfo.REASON_USER_REQUESTED -> "USER_REQUESTED"
        ApplicationExitInfo.REASON_USER_STOPPED -> "USER_STOPPED"
        ApplicationExitInfo.REASON_DEPENDENCY_DIED -> "DEPENDENCY_DIED"
        ApplicationExitInfo.REASON_OTHER -> "OTHER"
        ApplicationExitInfo.REASON_FREEZER -> "FREEZER"
        ApplicationExitInfo.REASON_PACKAGE_STATE_CHANGE -> "PACKAGE_STATE_CHANGED"
        ApplicationExitInfo.REASON_PACKAGE_UPDATED -> "PACKAGE_UPDATED"
        else -> "REASON_$reason"
    }

    fun readLimited(stream: InputStream?): String {
        // A null stream, like any read failure below, yields an empty string.
        stream ?: return ""
        return runCatching {
            stream.bufferedReader().use { reader ->
                val output = StringBuilder()
                val buffer = CharArray(4096)
                while (output.length < MAX_FIELD_CHARS) {
                    // Each read asks for at most the space left, so output never exceeds the cap;
                    // with 1,000 chars left, only 1,000 are requested.
                    val read = reader.read(buffer, 0, minOf(buffer.size, MAX_FIELD_CHARS - output.length))
                    if (read < 0) break
                    output.appendRange(buffer, 0, read)
                }
                // The marker is added once the cap is reached, so the result can be slightly
                // longer than the cap.
                if (output.length >= MAX_FIELD_CHARS) output.append("\n…[trace truncated]")
                output.toString()
            }
        }.getOrDefault("")
    }

    /** 读取文件末尾最多 maxBytes 字节；读取失败时返回错误说明。 */
    fun readTail(file: File, maxBytes: Int): String {
        if (!file.exists() || file.length() == 0L) return ""
        return try {
            // For a 300,000-byte file and maxBytes 65,536, reading starts at byte 234,464, and the
            // prefix reports 64 KB.
            RandomAccessFile(file, "r").use { input ->
                val start = maxOf(0L, input.length() - maxBytes)
                input.seek(start)
                val bytes = ByteArray((input.length() - start).toInt())
                input.readFully(bytes)
                var text = String(bytes, StandardCharsets.UTF_8)
                if (start > 0L) {
                    text = "[仅显示文件末尾 ${maxBytes / 1024} KB]\n" + text
                }
                text
            }
        } catch (throwable: Throwable) {
            "读取日志失败: ${throwable.javaClass.simpleName}: ${throwable.message.orEmpty()}"
        }
    }

    fun appendFile(file: File, output: BufferedWriter) {
        // Missing and zero-length files are treated alike.
        if (!file.exists() || file.length() == 0L) output.appendLine("(empty)")
        else file.bufferedReader(StandardCharsets.UTF_8).use { it.copyTo(output) }
    }

    /** 每条诊断都是完整 JSON，解析失败的行不会保留。 */
    fun pruneJsonl(file: File, cutoffMs: Long) {
        if (!file.exists() || file.length() == 0L) return
        // The temporary copy sits beside the original so replaceFile can swap them by rename.
        val temporary = File(file.parentFile, "${file.name}.retention.tmp")
        runCatching {
            // 先完整写入副本，再替换原文件。
            temporary.bufferedWriter(StandardCharsets.UTF_8).use { output ->
                file.bufferedReader(StandardCharsets.UTF_8).forEachLine { line ->
                    val epochMillis = runCatching {
                        // Unparseable lines and lines without epochMs become -1, which is always
                        // below a positive cutoff, so they are dropped.
                        JSONObject(line).optLong("epochMs", -1L)
                    }.getOrDefault(-1L)
                    if (epochMillis >= cutoffMs) {
                        output.append(line)
                        output.append('\n')
                    }
                }
            }
            // Runs only after the copy is closed; any failure before it leaves the original
            // untouched and deletes the partial copy.
            replaceFile(file, temporary)
        }.onFailure {
            temporary.delete()
        }
    }

    /** 只保留 occurredAt 在保留期内的崩溃块；时间无法解析的块会被丢弃。 */
    fun pruneCrashLog(file: File, cutoffMs: Long) {
        if (!file.exists() || file.length() == 0L) return
        val temporary = File(file.parentFile, "${file.name}.retention.tmp")
        runCatching {
            temporary.bufferedWriter(StandardCharsets.UTF_8).use { output ->
                var block = StringBuilder()
                var occurredAt: Long? = null
                // A header line flushes the block gathered so far, kept only if its time parsed
                // and lies within retention, and then starts a new block.
                file.bufferedReader(StandardCharsets.UTF_8).forEachLine { line ->
                    if (line == "=== CRASH ===") {
                        if (block.isNotEmpty() && occurredAt != null && occurredAt!! >= cutoffMs) {
                            output.write(block.toString())
                        }
                        block = StringBuilder()
                        occurredAt = null
                    }
                    // Lines before the first header form a block of their own, kept only if they
                    // contain a parseable occurredAt.
                    block.append(line).append('\n')
                    if (line.startsWith("occurredAt: ")) {
                        occurredAt = runCatching {
                            val timestamp = line.substring("occurredAt: ".length)
                            // A new formatter per line, because SimpleDateFormat instances are not
                            // thread-safe; non-lenient parsing rejects out-of-range fields instead
                            // of rolling them over.
                            val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US)
                            formatter.isLenient = false
                            formatter.parse(timestamp)?.time
                        }.getOrNull()
                    }
                }
                // The last block has no following header, so it is flushed here under the same
                // rule.
                if (block.isNotEmpty() && occurredAt != null && occurredAt!! >= cutoffMs) {
                    output.write(block.toString())
                }
            }
            replaceFile(file, temporary)
        }.onFailure {
            temporary.delete()
        }
    }

    /** 借助备份文件替换原文件，替换失败时回滚；临时文件为空时直接删除原文件。 */
    fun replaceFile(file: File, temporary: File) {
        // An empty copy means every entry expired, so the original is removed instead of renamed
        // over.
        if (temporary.length() == 0L) {
            file.delete()
            temporary.delete()
            return
        }
        val backup = File(file.parentFile, "${file.name}.retention.backup")
        // Clears a leftover backup from an earlier interrupted run so the rename below can
        // succeed.
        backup.delete()
        // If the original cannot be moved aside, it stays in place and the copy is discarded.
        if (!file.renameTo(backup)) {
            temporary.delete()
            return
        }
        if (temporary.renameTo(file)) {
            backup.delete()
        } else {
            // Restores the original from the backup when the copy cannot take its name.
            backup.renameTo(file)
            temporary.delete()
        }
    }

    /** 除非强制执行，每小时最多清理一次超过保留期的日志和导出文件。 */
    fun cleanupOldFiles(context: Context, nowMs: Long, force: Boolean = false) {
        if (!force && nowMs - lastCleanupMs < RETENTION_INTERVAL_MS) return
        synchronized(lock) {
            // Re-checked under the lock so that two threads passing the first check do not both
            // prune.
            if (!force && nowMs - lastCleanupMs < RETENTION_INTERVAL_MS) return
            val cutoffMs = nowMs - retentionPeriodMs
            pruneJsonl(logFile(context), cutoffMs)
            pruneCrashLog(File(context.filesDir, CRASH_LOG), cutoffMs)
            // Exports older than the cutoff by modification time are deleted; a missing directory
            // gives null and is skipped.
            File(context.cacheDir, EXPORT_DIR).listFiles()?.forEach { candidate ->
                if (candidate.lastModified() < cutoffMs) candidate.delete()
            }
            // Set only after a pass finishes, so a pass that throws is retried on the next call.
            lastCleanupMs = nowMs
        }
    }

    fun logFile(context: Context): File = File(context.filesDir, "diagnostics").apply {
        // Creates the directory on every call, so writers never fail on a missing folder.
        mkdirs()
    }.let { File(it, LOG_FILE) }

    fun formatTimestamp(epochMillis: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(Date(epochMillis))

    fun bytesToMb(bytes: Long): Double =
        String.format(Locale.US, "%.2f", bytes / 1024.0 / 1024.0).toDouble()

    fun String.truncate(maxLength: Int): String =
        if (length <= maxLength) this else take(maxLength) + "…[truncated]"
}
