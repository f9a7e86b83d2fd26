/*
 * Stand-in for the list library's update op, the same thing as ui.recycler.UpdateOp
 * (a = 1 add, 2 remove, 4 update, 8 move; b = start or from; c = count or to).
 */
package Z0

import ui.recycler.UpdateOp

class a_2 : UpdateOp()
