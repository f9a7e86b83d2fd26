/*
 * Keeps five untyped fields that each method casts to the type it needs, so one instance works
 * only with the group of methods whose casts match what was stored in it. One group manages pooled
 * list update ops: postponeAndDispatch records an op in the postponed list and applies it at once,
 * splitAndDispatch maps remove and update ops back through the postponed list with
 * shiftPostponedUpdates before dispatching them in runs, and consumePostponedUpdates replays and
 * recycles two lists. Another group runs Bluetooth scanning: startScanning stops whatever scan is
 * running and then starts a BLE scan or classic discovery, and it reports devices and errors over
 * the method channel held in sink. The remaining methods drain a channel in batches, check and
 * build a value, assemble a session, link a surface output, resolve providers and read the display
 * rotation.
 */
package app.bluetooth

import A.K0_2
import A.N0_2
import A.s0_2
import A.z_2
import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Display
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.util.Pools
import bridge.EventSink
import bridge.MethodChannel
import bridge.MethodResult
import bridge.StreamHandler
import dagger.internal.Factory
import i2.A4_2
import i2.y4_2
import java.util.ArrayList
import java.util.concurrent.Executor
import ui.recycler.UpdateOp
import widget.UpdateCallback
import javax.inject.Provider

// Update op codes used below: 1 = add, 2 = remove, 4 = update, 8 = move.
@Suppress("UNCHECKED_CAST")
class BluetoothScanHandler(
    var host: Any? = null,
    var sink: Any? = null,
    var adapter: Any? = null,
    var receiver: Any? = null,
    var scanCallback: Any? = null,
) : Factory<Any>, StreamHandler {

    /**
     * The static helpers take the handler as an argument and read its fields with the same casts
     * as the instance methods.
     */
    companion object {
        // Receives elements from the channel into the buffer and hands the buffer to the
        // consumer until no element was taken out of it; closes the channel on failure.
        @JvmStatic
        suspend fun dispatchBatches(handler: BluetoothScanHandler): Nothing {
            // These are the same two fields that closeChannel reads, so the catch block works on
            // the same channel and buffer.
            val channel = handler.receiver as r4.h
            val buffer = handler.scanCallback as ArrayDeque<Any?>
            try {
                while (true) {
                    // The outer loop can only end by an exception, which matches the Nothing
                    // return type.
                    buffer.addLast(channel.A())
                    while (!buffer.isEmpty()) {
                        var next = channel.C()
                        // Both drain loops stop on an r4.n_2 result from C.
                        while (next !is r4.n_2) {
                            r4.o_2.a(next)
                            buffer.addLast(next)
                            next = channel.C()
                        }
                        // Comparing sizes shows whether f removed anything from the buffer. For
                        // example, if 3 elements are buffered and 3 remain after the call, the
                        // drain stops and the outer loop waits for the next element.
                        val size = buffer.size
                        (handler.sink as D.u_2).f(buffer)
                        if (size == buffer.size) break
                    }
                }
            } catch (e: Throwable) {
                // Closing the channel first hands undelivered elements to host, and only then does
                // the exception reach the caller.
                handler.closeChannel(e)
                throw e
            }
        }

        /**
         * Logs the exception's class, message and stack trace as a single error line.
         */
        @JvmStatic
        fun logError(e: Throwable) {
            Log.e(
                "WebChromeClientImpl",
                e.javaClass.simpleName + ", Message: " + e.message + ", Stacktrace: " +
                    Log.getStackTraceString(e)
            )
        }
    }

    /**
     * Returns true when l's result is not the r4.n_2 marker that the drain loops stop on.
     */
    fun offer(element: D.o_2): Boolean {
        return (receiver as r4.h).l(element) !is r4.n_2
    }

    // Adjusts a position for the postponed ops and shifts those ops for the given op type.
    fun shiftPostponedUpdates(position: Int, opType: Int): Int {
        // Translates a position back through the postponed ops, newest first, and shifts each op
        // by one for the incoming add or remove. Update ops leave the position unchanged.
        var pos = position
        val pool = host as Pools.SimplePool<UpdateOp>
        val postponed = adapter as ArrayList<*>
        // Walking the list in reverse undoes the newest op first.
        for (index in postponed.size - 1 downTo 0) {
            val op = postponed[index] as UpdateOp
            val cmd = op.cmd
            // For a move, positionStart holds the source and itemCount holds the target, so the
            // two are ordered before the range test.
            if (cmd == 8) {
                val from = op.positionStart
                val to = op.itemCount
                val start = if (from < to) from else to
                val end = if (from < to) to else from
                if (pos >= start && pos <= end) {
                    // When the move goes forward, the target shifts and pos steps up by one. For
                    // example, a move from 2 to 5 with pos 3 and opType 1 makes the target 6 and
                    // pos 4.
                    if (start == from) {
                        if (opType == 1) op.itemCount = to + 1 else if (opType == 2) op.itemCount = to - 1
                        pos++
                    } else {
                        // When the move goes backward, the source shifts instead and pos steps
                        // down by one.
                        if (opType == 1) op.positionStart = from + 1 else if (opType == 2) op.positionStart = from - 1
                        pos--
                    }
                } else if (pos < from) {
                    // A move that lies wholly after pos has both of its ends shifted.
                    if (opType == 1) {
                        op.positionStart = from + 1
                        op.itemCount = to + 1
                    } else if (opType == 2) {
                        op.positionStart = from - 1
                        op.itemCount = to - 1
                    }
                }
            } else {
                // An add or remove at or before pos is undone on pos. For example, an add at 1
                // with count 2 turns pos 5 into 3, while a remove adds its count back.
                if (op.positionStart <= pos) {
                    if (cmd == 1) pos -= op.itemCount else if (cmd == 2) pos += op.itemCount
                } else if (opType == 1) {
                    // Ops after pos shift by one to make room for, or close the gap left by, the
                    // incoming op.
                    op.positionStart = op.positionStart + 1
                } else if (opType == 2) {
                    op.positionStart = op.positionStart - 1
                }
            }
        }
        // The second pass drops ops that the shifting emptied: a move whose ends now coincide or
        // whose target is negative, or any other op with no items left. Dropped ops go back to the
        // pool.
        for (index in postponed.size - 1 downTo 0) {
            val op = postponed[index] as UpdateOp
            if (op.cmd == 8) {
                if (op.itemCount == op.positionStart || op.itemCount < 0) {
                    postponed.removeAt(index)
                    pool.release(op)
                }
            } else if (op.itemCount <= 0) {
                postponed.removeAt(index)
                pool.release(op)
            }
        }
        return pos
    }

    fun build(): M.l_2 {
        // Gathers the name of every null field with a leading space so one exception lists all of
        // them. For example, a null sink and adapter give "Missing required properties:
        // sharedSurfaces mirrorMode".
        var missing = if (host as M.X_2? == null) " surface" else ""
        if (sink as List<*>? == null) missing += " sharedSurfaces"
        if (adapter as Int? == null) missing += " mirrorMode"
        if (receiver as Int? == null) missing += " surfaceGroupId"
        if (scanCallback as G.F_2? == null) missing += " dynamicRange"
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        // The checks above guarantee that none of these casts sees a null.
        return M.l_2(host as M.X_2, sink as List<*>, adapter as Int, receiver as Int, scanCallback as G.F_2)
    }

    /**
     * Reports whether some postponed add or move target ends up at position once the ops after it
     * are applied. Removes and updates never match.
     */
    fun hasPendingChangeAt(position: Int): Boolean {
        val postponed = adapter as ArrayList<*>
        val size = postponed.size
        for (index in 0 until size) {
            val op = postponed[index] as UpdateOp
            val cmd = op.cmd
            if (cmd == 8) {
                // For a move, only the target, held in itemCount, is mapped, and only through the
                // ops after this one.
                if (positionAfterPostponed(op.itemCount, index + 1) == position) return true
            } else if (cmd == 1) {
                // An add with positionStart=3 itemCount=2 covers positions 3 and 4.
                val end = op.positionStart + op.itemCount
                // Each added item is mapped separately because later ops can split the range.
                for (p in op.positionStart until end) {
                    if (positionAfterPostponed(p, index + 1) == position) return true
                }
            }
        }
        return false
    }

    /**
     * Stores the stream's event sink. onCancel clears it again.
     */
    override fun onListen(events: EventSink?) {
        sink = events
    }

    /**
     * Sends adapter's ops to the callback without applying any position effects, then dispatches
     * sink's ops and applies each one's position effect. Both lists end empty, with their ops back
     * in the pool.
     */
    fun consumePostponedUpdates() {
        val callback = receiver as UpdateCallback
        val pending = adapter as ArrayList<*>
        val size = pending.size
        for (index in 0 until size) {
            callback.dispatchUpdate(pending[index] as UpdateOp)
        }
        // The first list is recycled and cleared before the second list is read.
        recycleOps(pending)
        val postponed = sink as ArrayList<*>
        val postponedSize = postponed.size
        for (index in 0 until postponedSize) {
            val op = postponed[index] as UpdateOp
            when (op.cmd) {
                1 -> {
                    callback.dispatchUpdate(op)
                    callback.offsetPositionsForAdd(op.positionStart, op.itemCount)
                }
                2 -> {
                    callback.dispatchUpdate(op)
                    val start = op.positionStart
                    val count = op.itemCount
                    val recyclerView = callback.recyclerView
                    // These are the same remove steps as in dispatchFirstPass, but applied at the
                    // op's own start rather than at a given offset.
                    recyclerView.O(start, count, true)
                    recyclerView.a1 = true
                    recyclerView.X0.c += count
                }
                4 -> {
                    callback.dispatchUpdate(op)
                    callback.markItemsChanged(op.positionStart, op.itemCount)
                }
                8 -> {
                    callback.dispatchUpdate(op)
                    callback.offsetPositionsForMove(op.positionStart, op.itemCount)
                }
            }
        }
        // Every op in the second list has been dispatched by this point, so all of them can go
        // back to the pool.
        recycleOps(postponed)
    }

    /**
     * Reads sink as the configuration and receiver as the source of matches, so both fields must
     * be set before the call.
     */
    fun createSession(session: N0_2, streamToSurfaceMap: Map<*, *>, outputToSurfaceMap: Map<*, *>): s0_2 {
        val config = sink as z.j_2
        val k0 = receiver as K0_2
        // matches comes from k0.a.d applied to config.a, passed through z.r_2.U.c.
        val matches = z.r_2.U.c(k0.a.d(config.a))
        return s0_2(
            session,
            host as C.y_2,
            config.i,
            streamToSurfaceMap,
            outputToSurfaceMap,
            adapter as D.J_2,
            scanCallback as z.o0_2,
            matches,
        )
    }

    fun linkOutput(
        primarySurface: M.E_2,
        secondarySurface: M.E_2,
        primaryInput: W.l_2,
        secondaryInput: W.l_2,
        entry: Map.Entry<*, *>,
    ) {
        // Each map entry pairs a key, which carries the per-surface settings, with the output edge
        // to link.
        val output = entry.value as W.l_2
        i2.M_2.a("DualSurfaceProcessorNode", "     -> outputEdge = $output")
        val key = entry.key as X.a_2
        // The primary surface goes into its spec only when primaryInput.c is true and is null
        // otherwise. The secondary spec follows the same rule.
        val primarySpec = G.i_2(
            primaryInput.g.a,
            key.a.d,
            if (primaryInput.c) primarySurface else null,
            key.a.f,
            key.a.g,
        )
        val secondarySpec = G.i_2(
            secondaryInput.g.a,
            key.b.d,
            if (secondaryInput.c) secondarySurface else null,
            key.b.f,
            key.b.g,
        )
        val rotation = key.a.c
        y4_2.a()
        output.a()
        // j is set only after the check on !j, so any later call for the same output reaches the
        // check with j already true.
        j2.w0_2.g("Consumer can only be linked once.", !output.j)
        output.j = true
        val edge = output.l
        // Chains edge.c() into W.i_2, built with the rotation and both specs, on A4_2.d(). The
        // listener added next gets this handler and the output.
        val future = R.f_2.f(edge.c(), W.i_2(output, edge, rotation, primarySpec, secondarySpec), A4_2.d())
        val callback = U0.b_2(7, this, output)
        future.a(R.e_2(0, future, callback), A4_2.d())
    }

    /**
     * Resolves all five providers again on every call and passes the results to L1.b_2 in field
     * order.
     */
    override fun get(): Any {
        return L1.b_2(
            (host as Provider<*>).get() as Executor,
            (sink as Provider<*>).get() as I1.f_2,
            (adapter as Provider<*>).get() as M1.d_2,
            (receiver as Provider<*>).get() as N1.c_2,
            (scanCallback as Provider<*>).get() as O1.c_2,
        )
    }

    // Splits a remove or update op into runs that stay contiguous after the postponed ops.
    fun splitAndDispatch(op: UpdateOp) {
        // Run pieces and the original op are both released to this pool.
        val pool = host as Pools.SimplePool<UpdateOp>
        val cmd = op.cmd
        if (cmd == 1 || cmd == 8) {
            throw IllegalArgumentException("should not dispatch add or move for pre layout")
        }
        // The first item's position, after the postponed ops are undone, starts the first run.
        var start = shiftPostponedUpdates(op.positionStart, cmd)
        // offset is the position passed to dispatchFirstPass. It stays at the original start for
        // removes and advances past each run for updates.
        var offset = op.positionStart
        // For a remove, every item is looked up at the original start because the earlier items
        // are gone. For an update, item k is looked up at start plus k.
        val step = when (op.cmd) {
            2 -> 0
            4 -> 1
            else -> throw IllegalArgumentException("op should be remove or update.$op")
        }
        var count = 1
        for (k in 1 until op.itemCount) {
            val pos = shiftPostponedUpdates(step * k + op.positionStart, op.cmd)
            val kind = op.cmd
            // With no postponed ops, a remove at 4 with count 3 maps every item to 4, so it stays
            // a single run remove(4, 3).
            val contiguous = if (kind != 2) kind == 4 && pos == start + 1 else pos == start
            if (contiguous) {
                count++
            } else {
                // A break dispatches the finished run through a pooled op and starts a new run at
                // pos.
                val part = obtainOp(kind, start, count)
                dispatchFirstPass(part, offset)
                pool.release(part)
                if (op.cmd == 4) {
                    offset += count
                }
                count = 1
                start = pos
            }
        }
        // The original op goes back to the pool before the last run is built, so obtainOp may
        // return that same object as the last run.
        pool.release(op)
        // count is at least 1 here, so the last run is always dispatched.
        if (count > 0) {
            val part = obtainOp(op.cmd, start, count)
            dispatchFirstPass(part, offset)
            pool.release(part)
        }
    }

    /**
     * Sends the op to the callback and then applies it at offset rather than at op.positionStart.
     * Only removes and updates are accepted.
     */
    fun dispatchFirstPass(op: UpdateOp, offset: Int) {
        val callback = receiver as UpdateCallback
        callback.dispatchUpdate(op)
        when (op.cmd) {
            2 -> {
                val count = op.itemCount
                val recyclerView = callback.recyclerView
                // Here O gets true and the removed count is added to X0.c, unlike the remove
                // branch in postponeAndDispatch.
                recyclerView.O(offset, count, true)
                recyclerView.a1 = true
                recyclerView.X0.c += count
            }
            4 -> callback.markItemsChanged(offset, op.itemCount)
            else -> throw IllegalArgumentException("only remove and update ops can be dispatched in first pass")
        }
    }

    // Returns the position after the postponed ops from fromIndex on, or -1 if it was removed.
    fun positionAfterPostponed(position: Int, fromIndex: Int): Int {
        // Applies the ops in list order starting at fromIndex, the opposite direction to
        // shiftPostponedUpdates.
        var pos = position
        val postponed = adapter as ArrayList<*>
        val size = postponed.size
        for (index in fromIndex until size) {
            val op = postponed[index] as UpdateOp
            val cmd = op.cmd
            if (cmd == 8) {
                // An item moved from exactly this position jumps to the target. Otherwise the
                // position closes the gap at the source and opens one at the target; for example,
                // a move from 1 to 4 turns 3 into 2.
                if (op.positionStart == pos) {
                    pos = op.itemCount
                } else {
                    if (op.positionStart < pos) pos--
                    if (op.itemCount <= pos) pos++
                }
            } else if (op.positionStart <= pos) {
                // Updates at or before the position leave it unchanged.
                if (cmd == 2) {
                    // A position inside a removed range, e.g. remove positionStart=2 itemCount=3 covers
                    // 2..4, no longer exists; 6 becomes 3.
                    if (pos < op.positionStart + op.itemCount) return -1
                    pos -= op.itemCount
                } else if (cmd == 1) {
                    // An add at 2 with count 3 turns position 5 into 8.
                    pos += op.itemCount
                }
            }
        }
        return pos
    }

    /**
     * Creates the L3.g_2 on the first call, stores it in adapter, and returns the same object on
     * later calls.
     */
    fun obtainHandler(): C3.m_2 {
        if (adapter as L3.g_2? == null) {
            adapter = L3.g_2(this)
        }
        return adapter as L3.g_2
    }

    fun currentDisplay(): Display {
        val activity = host as Activity
        // From API 30 the activity's own display is used if it has one. Otherwise, and on older
        // versions, the window manager's default display is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val display = activity.display
            if (display != null) return display
        }
        val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return windowManager.defaultDisplay
    }

    fun orientation(): B3.h {
        // Maps the standard rotation values 0 to 3, in order, to the four orientations. Any other
        // value counts as portrait up.
        return when (currentDisplay().rotation) {
            0 -> B3.h.PORTRAIT_UP
            1 -> B3.h.LANDSCAPE_LEFT
            2 -> B3.h.PORTRAIT_DOWN
            3 -> B3.h.LANDSCAPE_RIGHT
            else -> B3.h.PORTRAIT_UP
        }
    }

    fun hasPendingUpdates(): Boolean {
        // Reads sink as the list that consumePostponedUpdates processes second.
        return (sink as ArrayList<*>).size > 0
    }

    // Starts a BLE scan and keeps its callback so it can be stopped later.
    fun startLeScan() {
        // Throws when adapter is null or has no LE scanner. When called from startScanning, this
        // surfaces as SCAN_FAILED.
        val scanner = (adapter as BluetoothAdapter?)?.bluetoothLeScanner
            ?: throw IllegalStateException("BluetoothLeScanner unavailable")
        val callback = LeScanCallback(2, this)
        scanner.startScan(callback)
        // scanCallback is stored only after startScan returns, so a failed start leaves the field
        // as startScanning set it.
        scanCallback = callback
    }

    // Reports bonded devices, registers the discovery receiver and starts classic discovery.
    fun beginDiscovery() {
        // A null adapter skips both bonded reporting and discovery, but the receiver is still
        // registered.
        val context = host as Context
        val bluetoothAdapter = adapter as BluetoothAdapter?
        try {
            // Bonded devices are reported first, with no name override. A SecurityException skips
            // them and discovery still goes ahead.
            val bonded = bluetoothAdapter?.getBondedDevices()
            bonded?.forEach { device -> sendDeviceFound(device, null) }
        } catch (e: SecurityException) {}

        val filter = IntentFilter().apply {
            addAction(BluetoothDevice.ACTION_FOUND)
            addAction(BluetoothDevice.ACTION_NAME_CHANGED)
            addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        }
        val r = DiscoveryReceiver(2, this)
        // On API 33 and later, registration goes through z_2.o; older versions call
        // registerReceiver directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            z_2.o(context, r, filter)
        else
            context.registerReceiver(r, filter)
        // Kept so startScanning can unregister it before starting again.
        receiver = r
        // Discovery starts only after the receiver is registered, so broadcasts from it have a
        // listener.
        bluetoothAdapter?.startDiscovery()
    }

    // Stops the running scan and starts it again in the requested mode;
    // failures are reported as scan errors.
    fun startScanning(isBleMode: Boolean, result: MethodResult) {
        // Every path ends with exactly one result.success(null), reporting failures through
        // onScanError rather than the result.
        val a = adapter as BluetoothAdapter? ?: run {
            // A missing adapter is reported as NO_ADAPTER, and a disabled one is reported as
            // BT_OFF.
            sendScanError("NO_ADAPTER", "Bluetooth not supported")
            result.success(null); return
        }
        if (!a.isEnabled) {
            sendScanError("BT_OFF", "Bluetooth is disabled")
            result.success(null); return
        }
        try {
            if (isBleMode) {
                (scanCallback as LeScanCallback?)?.let {
                    // Any failure to stop the previous LE scan is ignored, so it cannot block the
                    // restart.
                    try { a.bluetoothLeScanner?.stopScan(it) } catch (e: Exception) {}
                }
                scanCallback = null
                startLeScan()
            } else {
                (receiver as DiscoveryReceiver?)?.let {
                    // Classic mode unregisters the previous receiver and cancels discovery,
                    // ignoring failures of both, before beginDiscovery registers a new receiver.
                    try { (host as Context).unregisterReceiver(it) } catch (e: Exception) {}
                }
                receiver = null
                try { a.cancelDiscovery() } catch (e: SecurityException) {}
                beginDiscovery()
            }
        } catch (e: SecurityException) {
            // SecurityException is caught before the general Exception so permission problems get
            // their own code.
            sendScanError("PERMISSION_DENIED", e.message)
            result.success(null); return
        } catch (e: Exception) {
            sendScanError("SCAN_FAILED", e.message)
            result.success(null); return
        }
        result.success(null)
    }

    /**
     * Sends a null message as an empty string, while a null code is sent as null.
     */
    fun sendScanError(code: String?, message: String?) {
        (sink as MethodChannel).invokeMethod("onScanError", mapOf(
            "code" to code,
            "message" to (message ?: ""),
        ), null)
    }

    override fun onCancel() {
        // Drops the sink that onListen stored.
        sink = null
    }

    fun obtainOp(cmd: Int, start: Int, count: Int): UpdateOp {
        // Reuses a pooled op when one is available and allocates one otherwise. Either way all
        // three fields are overwritten, so nothing from an earlier use carries over.
        val op = (host as Pools.SimplePool<UpdateOp>).acquire()
        if (op == null) {
            val created = UpdateOp()
            created.cmd = cmd
            created.positionStart = start
            created.itemCount = count
            return created
        }
        op.cmd = cmd
        op.positionStart = start
        op.itemCount = count
        return op
    }

    @Suppress("UNCHECKED_CAST")
    fun postponeAndDispatch(op: UpdateOp) {
        // Appends the op to adapter's postponed list and applies its position effect right away.
        // For a remove, O gets false and X0.c is left unchanged.
        val callback = receiver as UpdateCallback
        (adapter as ArrayList<Any?>).add(op)
        when (op.cmd) {
            1 -> callback.offsetPositionsForAdd(op.positionStart, op.itemCount)
            2 -> {
                val recyclerView = callback.recyclerView
                recyclerView.O(op.positionStart, op.itemCount, false)
                recyclerView.a1 = true
            }
            4 -> callback.markItemsChanged(op.positionStart, op.itemCount)
            8 -> callback.offsetPositionsForMove(op.positionStart, op.itemCount)
            else -> throw IllegalArgumentException("Unknown update op type for $op")
        }
    }

    fun sendDeviceFound(device: BluetoothDevice, deviceName: String?) {
        // A non-empty deviceName takes priority. Otherwise the device's own name is read, and a
        // SecurityException yields null.
        val name = deviceName?.takeIf { it.isNotEmpty() } ?: try { device.name } catch (e: SecurityException) { null }
        val address = try { device.address } catch (e: SecurityException) { null }
        // Devices without a readable address are never reported.
        if (address.isNullOrEmpty()) return
        val bluetoothClass = try { device.bluetoothClass } catch (e: SecurityException) { null }
        // 0x80 is the minor-class bit tested for printers.
        val isPrinter = bluetoothClass != null
            && bluetoothClass.majorDeviceClass == BluetoothClass.Device.Major.IMAGING
            && (bluetoothClass.deviceClass and 0x80) != 0
        (sink as MethodChannel).invokeMethod("onDeviceFound", mapOf(
            "name" to (name ?: ""),
            "address" to address,
            "isPrinter" to isPrinter,
        ), null)
    }

    /**
     * Releases every op to the pool and then clears the list, so no op stays in the list after it
     * is pooled.
     */
    fun recycleOps(ops: ArrayList<*>) {
        val size = ops.size
        for (index in 0 until size) {
            (host as Pools.SimplePool<UpdateOp>).release(ops[index] as UpdateOp)
        }
        ops.clear()
    }

    // Closes the channel and hands elements that were never delivered to the callback.
    fun closeChannel(cause: Throwable) {
        // Uses the same fields as dispatchBatches, whose failure path calls this method.
        val buffer = scanCallback as ArrayDeque<Any?>
        val channel = receiver as r4.h
        // The remaining elements are drained only when h returns true for the cause; a false
        // result leaves the buffer untouched.
        if (channel.h(cause, false)) {
            var next = channel.C()
            while (next !is r4.n_2) {
                r4.o_2.a(next)
                buffer.addLast(next)
                next = channel.C()
            }
            // host gets a copy made by toList before the buffer is cleared.
            if (!buffer.isEmpty()) {
                (host as e4.l_2).h(buffer.toList())
                buffer.clear()
            }
        }
    }

    fun runOnMainThread(runnable: Runnable) {
        // Here receiver is read as a Context. An Activity runs the task through runOnUiThread,
        // while any other or null context posts it to a Handler on the main looper.
        val context = receiver as Context?
        if (context is Activity) {
            context.runOnUiThread(runnable)
            return
        }
        Handler(Looper.getMainLooper()).post(runnable)
    }

    fun hasScanPermission(): Boolean {
        val ctx = host as Context
        // API 31+ needs both BLUETOOTH_SCAN and BLUETOOTH_CONNECT; earlier versions need fine
        // location.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            // Both permissions must be granted, so having only one of them returns false.
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
        else
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }
}
