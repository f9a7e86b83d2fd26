/* Stand-in for the support library's permission check; hands on to androidx.core's ContextCompat (0 = granted). */
package i2

import android.content.Context
import androidx.core.content.ContextCompat

object u6 {
    @JvmStatic
    fun a(context: Context, permission: String): Int = ContextCompat.checkSelfPermission(context, permission)
}
