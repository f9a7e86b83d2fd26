package app.context

// A single element is itself a context holding only that element.
interface CoroutineElement : CoroutineContext {
    val key: CoroutineKey

    override fun get(key: CoroutineKey): CoroutineElement? = if (this.key == key) this else null

    override fun <R> fold(initial: R, operation: Function2<R, CoroutineElement, R>): R = operation(initial, this)

    override fun minusKey(key: CoroutineKey): CoroutineContext =
        if (this.key == key) EmptyCoroutineContext.INSTANCE else this
}
