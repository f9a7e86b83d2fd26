/* Stand-in for the Kotlin stdlib's file writing as Java sees it; hands on to kotlin.io's writeText. */
package util

import java.io.File
import java.io.IOException
import java.nio.charset.Charset

object FileUtil {
    @JvmStatic
    @Throws(IOException::class)
    fun writeText(file: File, text: String, charset: Charset) = file.writeText(text, charset)
}
