/*
 * Stand-in for the list library's ItemAnimator.ItemHolderInfo: where an item was laid out,
 * a = left, b = top.
 */
package widget

/**
 * Unlike the list library's ItemHolderInfo, this stub holds no right, bottom or change flags and
 * has no setFrom.
 */
class ItemHolderInfo(@JvmField var a: Int = 0, @JvmField var b: Int = 0)
