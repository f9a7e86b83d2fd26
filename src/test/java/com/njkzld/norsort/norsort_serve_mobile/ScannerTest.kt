/*
 * Checks the Bluetooth channel's scanning against Robolectric shadows. It covers classic discovery
 * from bonded devices and ACTION_FOUND broadcasts, BLE scanning gated on a runtime permission
 * request, ensurePermission, and the error paths when the adapter, helper or scanner is missing.
 * Found devices reach Dart as onDeviceFound maps of name, address and isPrinter.
 */
package com.njkzld.norsort.norsort_serve_mobile

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScannerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val adapter = activity.bluetoothHelper!!.adapter as BluetoothAdapter
    /**
     * A getter, so each read sees every Dart call made so far.
     */
    private val events get() = activity.bluetoothChannel.dartCalls

    private fun grant() = shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)

    private fun call(method: String, isBle: Boolean = false) =
        Reply().also { activity.bluetoothChannel.send(method, mapOf("isBle" to isBle), it) }

    private fun device(address: String, name: String, deviceClass: Int = 0): BluetoothDevice {
        // BluetoothClass has no public constructor, so one is read from a parcel holding only the
        // class int; setDataPosition(0) rewinds the parcel for reading.
        val parcel = Parcel.obtain().apply { writeInt(deviceClass); setDataPosition(0) }
        return adapter.getRemoteDevice(address).also {
            shadowOf(it).setName(name)
            shadowOf(it).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel))
        }
    }

    private fun found(name: String, address: String, isPrinter: Boolean) =
        "onDeviceFound" to mapOf("name" to name, "address" to address, "isPrinter" to isPrinter)

    @Test
    fun classicScanReportsBondedAndBroadcastDevicesUntilStopped() {
        grant()
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(setOf(device("00:00:00:00:00:01", "Printer", 0x680)))
        val reply = call("startScan")
        val broadcast = Intent(BluetoothDevice.ACTION_FOUND)
            .putExtra(BluetoothDevice.EXTRA_DEVICE, device("00:00:00:00:00:02", "Old", 0x600))
            .putExtra(BluetoothDevice.EXTRA_NAME, "Scale")
        // The broadcast reaches its receiver only once the main looper is idled.
        app.sendBroadcast(broadcast)
        shadowOf(activity.mainLooper).idle()
        assertEquals(1, reply.count)
        // Class 0x680 is reported as a printer and 0x600 is not, and the broadcast's EXTRA_NAME
        // "Scale" wins over the device name "Old".
        assertEquals(listOf(found("Printer", "00:00:00:00:00:01", true), found("Scale", "00:00:00:00:00:02", false)), events)
        assertTrue(adapter.isDiscovering)

        val stop = call("stopScan")
        // After stopScan, the same broadcast adds no event.
        app.sendBroadcast(broadcast)
        shadowOf(activity.mainLooper).idle()
        assertEquals(1, stop.count)
        assertEquals(2, events.size)
        assertTrue(!adapter.isDiscovering)
    }

    @Test
    fun bleScanWaitsForPermissionThenReportsResults() {
        shadowOf(adapter).setEnabled(true)
        assertEquals(false, call("hasPermission").value)
        val reply = call("startScan", isBle = true)
        // Without permission, the BLE scan holds back its reply and requests permission under code
        // 1001.
        assertEquals(0, reply.count)
        assertEquals(1001, shadowOf(activity).lastRequestedPermission.requestCode)
        grant()
        // Empty arrays are passed, so the activity decides from the permissions actually granted.
        activity.onRequestPermissionsResult(1001, arrayOf(), intArrayOf())
        assertEquals(1, reply.count)
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        // A device with no class set is reported as not a printer.
        scanner.scanCallbacks.single().onScanResult(1, ScanResult(device("00:00:00:00:00:03", "Ble"), null, -40, 0))
        assertEquals(listOf(found("Ble", "00:00:00:00:00:03", false)), events)

        call("stopScan")
        // stopScan unregisters the single BLE callback.
        assertTrue(scanner.scanCallbacks.isEmpty())
    }

    @Test
    fun ensurePermissionRepliesOnceWhenTheResultArrives() {
        val reply = call("ensurePermission")
        assertEquals(1002, shadowOf(activity).lastRequestedPermission.requestCode)
        grant()
        activity.onRequestPermissionsResult(1002, arrayOf(), intArrayOf())
        // A second result for the same request adds no reply.
        activity.onRequestPermissionsResult(1002, arrayOf(), intArrayOf())
        assertEquals(true, reply.value)
        assertEquals(1, reply.count)
        // With permission already held, ensurePermission answers true.
        assertEquals(true, call("ensurePermission").value)
    }

    @Test
    fun scanFailuresGiveOneReplyAndAnError() {
        grant()
        shadowOf(adapter).setEnabled(false)
        val off = call("startScan")
        activity.bluetoothHelper!!.adapter = null
        val none = call("startScan")
        activity.bluetoothHelper = null
        val noScanner = call("startScan", isBle = true)
        // Each failure replies exactly once.
        assertEquals(listOf(1, 1, 1), listOf(off.count, none.count, noScanner.count))
        assertNull(off.value)
        // The first two failures reach Dart as events carrying BT_OFF and NO_ADAPTER, while with
        // no helper the BLE call itself fails with NO_SCANNER.
        assertEquals(listOf("BT_OFF", "NO_ADAPTER"), events.map { (it.second as Map<*, *>)["code"] })
        assertEquals("NO_SCANNER", noScanner.code)
        // isReady answers false once the helper is gone.
        assertEquals(false, call("isReady").value)
    }
}
