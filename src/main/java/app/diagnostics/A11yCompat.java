/*
 * Static helpers that build AccessibilityNodeInfo collection and item descriptors for lists laid
 * out as a single column or a single row. They also read the SDK extension level for R and clear a
 * view's window-insets animation callback. Both of those platform methods were added in API 30.
 */
package app.diagnostics;

import android.view.View;

/** AccessibilityNodeInfo 集合信息的构造以及依赖较新 API 的 View 调用。 */

public abstract class A11yCompat {

  /** 返回 R（API 30）的 SDK 扩展版本。 */
  public static int getSdkExtensionVersion() {
    return android.os.ext.SdkExtensions.getExtensionVersion(android.os.Build.VERSION_CODES.R);
  }

  /**
   * 创建 rowCount 行、1 列、非层级的集合信息。
   */
  public static android.view.accessibility.AccessibilityNodeInfo.CollectionInfo createCollectionInfoRows(int rowCount) {
    // Example: a vertical list of 8 items reports an 8×1 collection.
    return new android.view.accessibility.AccessibilityNodeInfo.CollectionInfo(rowCount, 1, false);
  }

  /** 创建位于第 rowIndex 行、第 0 列的集合项信息。 */
  public static android.view.accessibility.AccessibilityNodeInfo.CollectionItemInfo createCollectionItemInfoRow(int rowIndex, boolean heading) {
    // The arguments are row index rowIndex, row span 1, column 0 and column span 1, so item 3 sits
    // at (3, 0).
    return new android.view.accessibility.AccessibilityNodeInfo.CollectionItemInfo(rowIndex, 1, 0, 1, heading);
  }

  /** 移除 view 上的 WindowInsets 动画回调。 */
  public static void clearInsetsAnimationCallback(View view) {
    view.setWindowInsetsAnimationCallback(null);
  }

  /**
   * This mirrors createCollectionInfoRows: one row and columnCount columns, not hierarchical, so a
   * strip of 5 items reports 1×5.
   */
  public static android.view.accessibility.AccessibilityNodeInfo.CollectionInfo createCollectionInfoColumns(int columnCount) {
    return new android.view.accessibility.AccessibilityNodeInfo.CollectionInfo(1, columnCount, false);
  }

  /**
   * 创建位于第 0 行、第 columnIndex 列的集合项信息。
   */
  public static android.view.accessibility.AccessibilityNodeInfo.CollectionItemInfo createCollectionItemInfoColumn(int columnIndex, boolean heading) {
    // The arguments are row 0, row span 1, column index columnIndex and column span 1.
    return new android.view.accessibility.AccessibilityNodeInfo.CollectionItemInfo(
        0, 1, columnIndex, 1, heading);
  }

}
