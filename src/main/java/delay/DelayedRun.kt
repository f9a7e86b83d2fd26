package delay

class DelayedRun(val outer: DelayOwner) {
    suspend fun execute(): Any? {
        // Each call builds a new DelayAction bound to outer and passes it with 3000L.
        return p4.z_2.A(3000L, DelayAction(outer))
    }
}
