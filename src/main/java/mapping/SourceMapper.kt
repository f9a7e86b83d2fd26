/*
 * map is static for Java callers and returns the item's value unchanged.
 */
package mapping

import model.SourceItem

class SourceMapper {
    companion object {
        /** The value an item stands for. */
        @JvmStatic
        fun map(item: SourceItem): Any? = item.value
    }
}
