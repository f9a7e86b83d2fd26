/* Stand-in for the camera library's logger; hands on to android.util.Log. */
package i2

import android.util.Log

object M_2 {
    fun a(tag: String, message: String) {
        Log.d(tag, message)
    }
}
