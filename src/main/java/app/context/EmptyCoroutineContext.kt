package app.context

// The context with no elements; only INSTANCE exists.
class EmptyCoroutineContext private constructor() : CoroutineContext {
    companion object {
        @JvmField
        val INSTANCE: CoroutineContext = EmptyCoroutineContext()
    }

    override fun get(key: CoroutineKey): CoroutineElement? = null

    override fun <R> fold(initial: R, operation: Function2<R, CoroutineElement, R>): R = initial

    override fun plus(context: CoroutineContext): CoroutineContext = context

    override fun minusKey(key: CoroutineKey): CoroutineContext = this
}
