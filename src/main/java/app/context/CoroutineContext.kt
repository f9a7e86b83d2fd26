package app.context

// The app's own context algebra: an indexed set of elements, one per key.
interface CoroutineContext {
    fun get(key: CoroutineKey): CoroutineElement?

    fun <R> fold(initial: R, operation: Function2<R, CoroutineElement, R>): R

    // Elements of context replace those of this context with the same key.
    fun plus(context: CoroutineContext): CoroutineContext {
        if (context === EmptyCoroutineContext.INSTANCE) {
            return this
        }
        return context.fold(this, ContextFoldLambda(1)) as CoroutineContext
    }

    fun minusKey(key: CoroutineKey): CoroutineContext
}
