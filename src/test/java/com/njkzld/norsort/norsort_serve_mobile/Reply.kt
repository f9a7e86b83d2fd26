/*
 * Each of the three reply methods stores its data and increments count, so a count above 1 reveals
 * a duplicate reply.
 */
package com.njkzld.norsort.norsort_serve_mobile

/** Plays the Dart side's end of one method call: records the reply it gets. */
class Reply : bridge.MethodResult {
    /**
     * Volatile so that a test thread polling it sees increments made on other threads.
     */
    @Volatile var count = 0
    var value: Any? = null
    var code: String? = null
    var message: String? = null

    override fun success(result: Any?) {
        value = result
        count++
    }

    override fun error(code: String, message: String?, details: Any?) {
        this.code = code
        this.message = message
        count++
    }

    override fun notImplemented() {
        code = "NOT_IMPLEMENTED"
        count++
    }
}
