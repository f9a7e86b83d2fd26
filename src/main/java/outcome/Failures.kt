package outcome

object Failures {
    /** The failed outcome carrying [error]. */
    fun of(error: Throwable): Result<Unit> = Result.failure(error)
}
