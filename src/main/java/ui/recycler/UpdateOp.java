package ui.recycler;

/**
 * 一次列表更新操作：a 为类型（1 添加、2 移除、4 更新、8 移动），b 为起始位置（移动时为原位置），
 * c 为数量（移动时为目标位置）。
 */
public class UpdateOp {
    public int a;
    public int b;
    public int c;
}
