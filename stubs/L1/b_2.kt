/* Stand-in for the scheduler that BluetoothScanHandler.get() builds: holds its executor and the four parts it works with. */
package L1

import java.util.concurrent.Executor

class b_2(
    @JvmField val executor: Executor,
    @JvmField val registry: I1.f_2,
    @JvmField val workScheduler: M1.d_2,
    @JvmField val eventStore: N1.c_2,
    @JvmField val guard: O1.c_2,
)
