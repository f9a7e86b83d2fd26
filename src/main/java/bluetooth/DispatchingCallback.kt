/*
 * Routes calls from several interfaces through one object, reading target and data as different
 * types per type tag and per method. n hands a completer on and returns a debug label, c passes
 * target to the callback held in data, accept turns a channel reply into a Result for a sink, and
 * onMethodCall serves Bluetooth permission and scan requests. The casts happen at call time, so
 * each type must be paired with matching target and data or the call throws ClassCastException.
 */
package bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.content.BroadcastReceiver
import android.content.Context
import android.os.SystemClock
import channel.createChannelError
import com.njkzld.norsort.norsort_serve_mobile.MainActivity
import messaging.Callback
import app.bluetooth.BluetoothScanHandler
import app.channel.ChannelError
import bridge.MethodCall
import bridge.MethodCallHandler
import bridge.MethodResult
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

// One class serving several callback interfaces; [type] selects the behaviour.
class DispatchingCallback(val type: Int, val target: Any?, val data: Any?) :
    f0.j_2,
    M.g0_2,
    Callback,
    MethodCallHandler {

    /**
     * These fix the tag at 4 or 6 so n takes the matching renderer branch.
     */
    constructor(surface: W.c_2, resolution: G.F_2) : this(4, surface, resolution)
    constructor(surface: X.e_2, resolution: G.F_2) : this(6, surface, resolution)

    /**
     * Picks YUV only when surfaceProvider.c.a() is true and format.d is set, else DEFAULT; e.g.
     * a() true with d false stays DEFAULT. Y.i_2.d and Y.i_2.c run on every call.
     */
    fun applyImageFormat(format: G.l_2) {
        val glRenderer = target as W.c_2
        val surfaceProvider = data as G.J0_2
        var outputTargetFormat = Y.f_2.DEFAULT

        if (surfaceProvider.c.a() && format.d) {
            outputTargetFormat = Y.f_2.YUV
        }
        val renderer = glRenderer.a
        Y.i_2.d(renderer.a, true)
        Y.i_2.c(renderer.c)
        // Reassigning renderer.l and calling renderer.l(renderer.m) happens only on a change, so
        // repeating the same format skips that work.
        if (renderer.l != outputTargetFormat) {
            renderer.l = outputTargetFormat
            renderer.l(renderer.m)
        }
    }

    /**
     * Forwards target, not value, to the callback in data; type 1 expects a G.z0_2 target, every
     * other type an E3.a_2.
     */
    override fun c(value: M.h0_2) {
        when (type) {
            1 -> {
                val item = target as G.z0_2
                val callback = data as M.g0_2
                callback.c(item)
            }

            else -> {
                val item = target as E3.a_2
                val callback = data as M.g0_2
                callback.c(item)
            }
        }
    }

    /**
     * Each branch hands the completer on and returns a label; types 1, 3, 5 and unlisted values
     * fall to the job branch.
     */
    override fun n(completer: f0.i_2): Any? {
        when (type) {
            0 -> {
                val cameraX = target as G.A_2
                val context = data as Context

                // elapsedRealtime is read when the task is queued, not when it runs on cameraX.d.
                cameraX.d.execute(
                    G.y_2(
                        cameraX,
                        context,
                        cameraX.d,
                        1,
                        completer,
                        SystemClock.elapsedRealtime()
                    )
                )
                return "CameraX initInternal"
            }

            2 -> {
                val surfaceRequest = target as G.J0_2
                @Suppress("UNCHECKED_CAST")
                val holder = data as AtomicReference<f0.i_2>
                // The completer waits in the shared reference for whoever reads it; a second call
                // replaces the first.
                holder.set(completer)
                return "SurfaceRequest-surface-recreation(${surfaceRequest.hashCode()})"
            }

            4 -> {
                val c = target as W.c_2
                val outputTarget = data as G.F_2
                c.b(L0.n_2(c, outputTarget, completer), M.G_2())
                return "Init GlRenderer"
            }

            6 -> {
                val e = target as X.e_2
                val f = data as G.F_2
                e.b(L0.n_2(e, f, completer), M.G_2())
                return "Init GlRenderer"
            }

            else -> {
                val e: Job = target as CompletableJob
                val debugTag = data as String

                // L3.Y_2 is registered to run once the job completes, whether normally or by
                // cancellation.
                e.invokeOnCompletion(L3.Y_2(5, completer, e))
                return debugTag
            }
        }
    }

    override fun accept(event: Any?) {
        @Suppress("UNCHECKED_CAST")
        val sink = target as (Result<Unit>) -> Unit
        val channelName = data as String

        // A List longer than one is read as [code, message, details] into a ChannelError; a List
        // of zero or one element is success, e.g. listOf(null) succeeds; any other reply, null
        // included, fails with createChannelError(channelName).
        val result: Result<Unit> = if (event is List<*>) {
            if (event.size > 1) {
                val code = event[0] as String
                val message = event[1] as String
                val details = event[2] as String?
                Result.failure(ChannelError(code, message, details))
            } else {
                Result.success(Unit)
            }
        } else {
            Result.failure(createChannelError(channelName))
        }

        sink(result)
    }

    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        val activity = target as MainActivity
        val scanHandler = data as BluetoothScanHandler
        // The adapter may be null; safe calls make isReady answer false and turn stopScan's
        // adapter steps into no-ops.
        val adapter = scanHandler.adapter as BluetoothAdapter?

        when (call.method) {
            "hasPermission" ->
                result.success(scanHandler.hasScanPermission())

            "isReady" ->
                result.success(adapter?.isEnabled == true)

            "ensurePermission" -> {
                // This branch and startScan check activity.bluetoothHelper, while hasPermission
                // asks scanHandler.
                val helper = activity.bluetoothHelper
                if (helper == null) {
                    result.error(
                        "NO_SCANNER",
                        "Scanner not initialized",
                        null,
                    )
                    return
                }
                if (helper.hasScanPermission()) {
                    result.success(true)
                    return
                }
                // Without permission the result is kept on the activity to be answered later;
                // request code 1002 differs from startScan's 1001.
                activity.permissionResult = result
                activity.requestBluetoothPermissions(
                    1002,
                )
            }

            "startScan" -> {
                val requestedIsBle = call.argument<Boolean>("isBle") ?: false
                val helper = activity.bluetoothHelper
                if (helper == null) {
                    result.error(
                        "NO_SCANNER",
                        "Scanner not initialized",
                        null,
                    )
                    return
                }
                if (helper.hasScanPermission()) {
                    helper.startScanning(requestedIsBle, result)
                    return
                }
                // Mode and result are stored before the request is made, so they are in place when
                // its outcome arrives.
                activity.pendingScan = requestedIsBle
                activity.scanResult = result
                activity.requestBluetoothPermissions(
                    1001,
                )
            }

            "stopScan" -> {
                // unregister the receiver
                scanHandler.receiver?.let {
                    // Unregister errors are swallowed so stopping continues, and the field is
                    // cleared either way.
                    try {
                        (scanHandler.host as Context).unregisterReceiver(it as BroadcastReceiver)
                    } catch (_: Exception) {
                    }
                }
                scanHandler.receiver = null

                // stopping scanning itself
                try {
                    // A SecurityException is ignored here, and stopScan below ignores any
                    // Exception.
                    adapter?.cancelDiscovery()
                } catch (_: SecurityException) {
                }
                scanHandler.scanCallback?.let { cb ->
                    try {
                        adapter?.bluetoothLeScanner?.stopScan(cb as ScanCallback)
                    } catch (_: Exception) {
                    }
                }
                scanHandler.scanCallback = null

                // Succeeds with null whatever was running, so repeated stopScan calls are
                // harmless.
                result.success(null)
            }

            else -> result.notImplemented()
        }
    }
}
