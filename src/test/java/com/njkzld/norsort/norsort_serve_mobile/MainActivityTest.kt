/*
 * Runs one end-to-end pass over the Bluetooth channel with permissions granted, the adapter
 * enabled and one bonded device, then checks each reply and the single event sent to Dart.
 */
package com.njkzld.norsort.norsort_serve_mobile

import android.Manifest
import android.bluetooth.BluetoothAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app and plays the Dart side on its Bluetooth channel, printing replies and events. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsAndAnswersOnTheBluetoothChannel() {
        // Both permissions are granted before the activity starts, so the first two calls answer
        // true.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val adapter = activity.bluetoothHelper!!.adapter as BluetoothAdapter
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice("00:11:22:33:44:55")))

        // isBle false selects the classic scan for startScan.
        val replies = listOf("hasPermission", "isReady", "startScan", "stopScan", "unknown").map { method ->
            Reply().also { activity.bluetoothChannel.send(method, mapOf("isBle" to false), it) }
                .also { println("$method -> value=${it.value} error=${it.code}") }
        }
        activity.bluetoothChannel.dartCalls.forEach { println("event ${it.first} ${it.second}") }

        // startScan and stopScan succeed with a null value, and unknown gets null with
        // NOT_IMPLEMENTED.
        assertEquals(listOf(true, true, null, null, null), replies.map { it.value })
        assertEquals("NOT_IMPLEMENTED", replies[4].code)
        // The bonded device is the only one found, and it is reported exactly once.
        assertEquals("onDeviceFound", activity.bluetoothChannel.dartCalls.single().first)
    }
}
