/*
 * Fields are mutable, so one UpdateOp can be refilled for another update.
 */
package ui.recycler;

/**
 * 一次列表更新操作：cmd 为类型（1 添加、2 移除、4 更新、8 移动），positionStart 为起始位置（移动时为原位置），
 * itemCount 为数量（移动时为目标位置）。
 */
public class UpdateOp {
    public int cmd;
    public int positionStart;
    public int itemCount;
}
