package app.context

// Identifies an element of a CoroutineContext.
interface CoroutineKey
