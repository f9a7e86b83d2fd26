/*
 * Uncaught-exception handler that first writes a crash report to crash.log in the app's files
 * directory. It then records a fatal diagnostic event and a memory snapshot through Diagnostics,
 * and finally passes the exception to the handler that was installed before it. A failure while
 * writing the file is logged and swallowed, so the event, the snapshot and the forwarding still
 * run.
 */
package app.diagnostics;

import java.io.File;
import java.io.IOException;

import kotlin.io.FilesKt;

/** 把 App 进程内的未捕获 Java 异常写到 crash.log 并记录诊断事件，然后把异常交给原默认处理器。 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {

  public final android.content.Context context;
  /**
   * This is the handler that was installed before this one; it may be null, in which case nothing
   * runs after the reporting.
   */
  public final Thread.UncaughtExceptionHandler defaultHandler;
  public static final Diagnostics reporter = Diagnostics.INSTANCE;

  public CrashReporter(android.content.Context context, Thread.UncaughtExceptionHandler defaultHandler) {
    this.context = context;
    this.defaultHandler = defaultHandler;
  }

  @Override
  public final void uncaughtException(Thread thread, Throwable throwable) {
    try {
      writeCrashLog(thread, throwable);
    } catch (Throwable e) {
      // 写盘失败只记录到 logcat，不再抛出。
      android.util.Log.e("CrashHandler", "writeCrash failed", e);
    }
    // 把这次崩溃记为一条诊断事件，并记录内存快照。
    String message = throwable.getMessage();
    // A null message becomes empty text, giving for example "thread=main;
    // type=java.lang.IllegalStateException; message=".
    Diagnostics.writeEvent(
        context,
        "android-crash",
        "fatal",
        "uncaught_exception",
        "thread=" + thread.getName() + "; type=" + throwable.getClass().getName() + "; message=" + (message == null ? "" : message));
    Diagnostics.logMemorySnapshot(context, "uncaught_exception", null);
    // 最后交给原来的默认 handler 处理。
    if (defaultHandler != null) {
      defaultHandler.uncaughtException(thread, throwable);
    }
  }

  /**
   * Builds the report as key: value lines followed by the full stack trace. The text is written as
   * UTF-8 and replaces the file's previous contents, so only the most recent crash is kept.
   */
  public final void writeCrashLog(Thread thread, Throwable throwable) throws IOException {
    File file = new File(context.getFilesDir(), "crash.log");
    // The timestamp is device local time with milliseconds and no zone. Locale.US keeps the digits
    // and separators fixed whatever the device language.
    java.text.SimpleDateFormat fmt =
        new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", java.util.Locale.US);
    String occurredAt = fmt.format(new java.util.Date());
    java.io.StringWriter sw = new java.io.StringWriter();
    java.io.PrintWriter pw = new java.io.PrintWriter(sw);
    throwable.printStackTrace(pw);
    String stack = sw.toString();
    String message = throwable.getMessage();
    // 用 try 包住包版本读取，失败时写 "unknown"，不影响后续段落。
    String appVersion = "unknown";
    try {
      android.content.pm.PackageInfo pi =
          context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      // The version is written as versionName followed by the long version code in parentheses;
      // any failure, including a null PackageInfo, leaves it as "unknown".
      appVersion = pi.versionName + "(" + pi.getLongVersionCode() + ")";
    } catch (Throwable ignored) {
      // 取不到版本号不影响本地记录，保持 unknown。
    }
    StringBuilder sb = new StringBuilder();
    sb.append("=== CRASH ===\n");
    sb.append("occurredAt: ").append(occurredAt).append('\n');
    sb.append("source: java").append('\n');
    sb.append("threadName: ").append(thread.getName()).append('\n');
    sb.append("type: ").append(throwable.getClass().getName()).append('\n');
    sb.append("message: ").append(message == null ? "" : message).append('\n');
    sb.append("appVersion: ").append(appVersion).append('\n');
    sb.append("osVersion: Android ").append(android.os.Build.VERSION.RELEASE)
        .append(" (sdk=").append(android.os.Build.VERSION.SDK_INT).append(')').append('\n');
    sb.append("model: ").append(android.os.Build.MANUFACTURER).append(' ')
        .append(android.os.Build.MODEL).append('\n');
    sb.append("stack:").append('\n').append(stack).append('\n');
    // 覆盖写入 crash.log。
    FilesKt.writeText(file, sb.toString(), java.nio.charset.StandardCharsets.UTF_8);
    // The path and byte length are logged so the written report can be found from logcat.
    android.util.Log.e(
        "CrashHandler", "crash written to " + file.getAbsolutePath() + " (size=" + file.length() + ")");
  }

}
