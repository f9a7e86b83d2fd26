package com.njkzld.norsort.norsort_serve_mobile

/** Plays the Dart side's end of one method call: records the reply it gets. */
class Reply : B3.s_2 {
    @Volatile var count = 0
    var value: Any? = null
    var code: String? = null
    var message: String? = null

    override fun c(value: Any?) {
        this.value = value
        count++
    }

    override fun b(code: String, message: String?, details: Any?) {
        this.code = code
        this.message = message
        count++
    }

    override fun a() {
        code = "NOT_IMPLEMENTED"
        count++
    }
}
