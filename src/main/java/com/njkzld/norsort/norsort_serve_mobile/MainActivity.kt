/*
 * onCreate gives each channel a handler and keeps the objects behind them in fields: the scan
 * handler, the scale client and the last opened printer. Scale data flows the other way, through
 * the ClientListener methods and out on the scale channel. Permission requests come back through
 * onRequestPermissionsResult, which answers the reply parked for request 1001 or 1002. Print jobs
 * run on one background thread and answer on the UI thread, and the diagnostics session spans
 * onCreate to onDestroy.
 */
package com.njkzld.norsort.norsort_serve_mobile

import android.Manifest
import android.app.Activity
import android.content.Context
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Bundle
import app.bluetooth.BluetoothScanHandler
import app.diagnostics.BluetoothSppClient
import app.diagnostics.Diagnostics
import bluetooth.BluetoothAdapterProvider
import bluetooth.DispatchingCallback
import bridge.MethodCall
import bridge.MethodCallHandler
import bridge.MethodChannel
import bridge.MethodResult
import plugin.ClientListener
import printer.UsbPrinter
import java.util.concurrent.Executors

/**
 * The app's start: joins the Bluetooth scanner, the Bluetooth scale, the USB printer and the
 * diagnostics export to their channels to the Dart side, and keeps the diagnostics session.
 */
class MainActivity : Activity(), ClientListener {
    /**
     * Channels exist from construction but answer calls only after onCreate sets their handlers.
     */
    val bluetoothChannel = MethodChannel("norsort/bluetooth")
    val scaleChannel = MethodChannel("norsort/scale")
    val printerChannel = MethodChannel("norsort/printer")
    val diagnosticsChannel = MethodChannel("norsort/diagnostics")

    var bluetoothHelper: BluetoothScanHandler? = null
    var scaleClient: BluetoothSppClient? = null
    var printer: UsbPrinter? = null
    /**
     * One thread, so print jobs run one after another in submission order, off the UI thread.
     */
    private val printExecutor = Executors.newSingleThreadExecutor()

    /** The reply kept for ensurePermission until the permission result arrives (request 1002). */
    var permissionResult: MethodResult? = null

    /** The scan mode and reply kept for startScan until the permission result arrives (request 1001). */
    var pendingScan = false
    var scanResult: MethodResult? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Diagnostics.installCrashHandler(this)
        Diagnostics.startSession(this)

        // Provider type 1 gives the system BluetoothManager's adapter; the handler is kept so
        // permission results can resume its scan.
        val helper = BluetoothScanHandler(this, bluetoothChannel, BluetoothAdapterProvider(this, 1).invoke())
        bluetoothHelper = helper
        bluetoothChannel.setMethodCallHandler(DispatchingCallback(0, this, helper))

        val client = BluetoothSppClient(this, this)
        scaleClient = client
        scaleChannel.setMethodCallHandler(object : MethodCallHandler {
            override fun onMethodCall(call: MethodCall, result: MethodResult) {
                when (call.method) {
                    "connect" -> {
                        val adapter = client.adapter
                        // Without an adapter no device can be looked up, so the call fails with
                        // NO_ADAPTER.
                        if (adapter == null) {
                            result.error("NO_ADAPTER", "Bluetooth not supported", null)
                            return
                        }
                        // A missing name becomes an empty string; the reply goes along for connect
                        // to answer.
                        client.connect(adapter.getRemoteDevice(call.argument<String>("address")), call.argument<String>("name") ?: "", result)
                    }
                    "disconnect" -> {
                        client.disconnect(true)
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
            }
        })

        printerChannel.setMethodCallHandler(object : MethodCallHandler {
            override fun onMethodCall(call: MethodCall, result: MethodResult) {
                when (call.method) {
                    "open" -> {
                        val usbManager = getSystemService(Context.USB_SERVICE) as UsbManager
                        // deviceList is keyed by device name; an unknown name gives null.
                        val device = usbManager.deviceList[call.argument<String>("deviceName")]
                        // Each open replaces any earlier printer, with null when no device or no
                        // bulk OUT endpoint was found.
                        printer = device?.let { UsbPrinter.open(usbManager, it) }
                        // True only when open found a bulk OUT endpoint and openDevice returned a
                        // connection.
                        result.success(printer?.connection != null)
                    }
                    "print" -> {
                        // Taking the printer now ties this job to it even if a later open replaces
                        // the field.
                        val target = printer
                        if (target == null) {
                            result.error("NO_PRINTER", "Printer not opened", null)
                            return
                        }
                        // A missing bytes argument is treated as an empty job.
                        val bytes = call.argument<List<Int>>("bytes") ?: emptyList()
                        printExecutor.execute {
                            target.print(bytes)
                            // The reply is sent on the UI thread, after the background print
                            // returns.
                            runOnUiThread { result.success(null) }
                        }
                    }
                    else -> result.notImplemented()
                }
            }
        })

        diagnosticsChannel.setMethodCallHandler(object : MethodCallHandler {
            override fun onMethodCall(call: MethodCall, result: MethodResult) {
                when (call.method) {
                    "export" -> {
                        Diagnostics.exportDiagnostics(this@MainActivity)
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
            }
        })
    }

    fun requestBluetoothPermissions(requestCode: Int) {
        // API 31 and later need BLUETOOTH_SCAN and BLUETOOTH_CONNECT; older releases need fine
        // location to discover devices.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        else
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        // The outcome arrives in onRequestPermissionsResult with the same requestCode, 1001 or
        // 1002.
        requestPermissions(permissions, requestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // With no scan handler the result is dropped and any parked reply stays parked.
        val helper = bluetoothHelper ?: return
        when (requestCode) {
            1002 -> {
                // Clearing the field before answering makes a second result for 1002 find null and
                // return, so each reply is answered once.
                val result = permissionResult ?: return
                permissionResult = null
                // The reply is whether scan permission is held now, not anything read from
                // grantResults.
                result.success(helper.hasScanPermission())
            }
            1001 -> {
                val result = scanResult ?: return
                scanResult = null
                // Permission is checked again through the handler; on success the scan starts in
                // the parked mode.
                if (helper.hasScanPermission()) {
                    helper.startScanning(pendingScan, result)
                } else {
                    result.error("PERMISSION_DENIED", "Bluetooth permission denied", null)
                }
            }
        }
    }

    override fun onEvent(type: String, summary: String) {
        // No reply is awaited; the event type and summary travel under "type" and "message".
        scaleChannel.invokeMethod("onScaleEvent", mapOf("type" to type, "message" to summary), null)
    }

    override fun onBytes(bytes: List<Int>) {
        // The list of 0..255 values is sent unchanged, again without awaiting a reply.
        scaleChannel.invokeMethod("onScaleData", bytes, null)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Each trim callback is logged under "trim_memory" with its level.
        Diagnostics.logMemorySnapshot(this, "trim_memory", level)
    }

    override fun onDestroy() {
        // The session ends before super.onDestroy runs.
        Diagnostics.endSession(this)
        super.onDestroy()
    }
}
