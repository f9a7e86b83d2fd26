/*
 * Comparator that orders ApplicationExitInfo records by timestamp, oldest first, so exit records
 * can be sorted chronologically.
 */
package app.diagnostics;

import android.app.ApplicationExitInfo;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/** 按 ApplicationExitInfo 的 timestamp 升序排序。 */
public final class ExitTimestampComparator implements Comparator<ApplicationExitInfo> {
  @Override public final int compare(ApplicationExitInfo a, ApplicationExitInfo b) {
    return ComparisonsKt.compareValues(a.getTimestamp(), b.getTimestamp());
  }
}
