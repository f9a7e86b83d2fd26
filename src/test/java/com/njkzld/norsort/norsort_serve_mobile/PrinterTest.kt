/*
 * Opens a hand-built USB printer through the printer channel and reads what the shadow connection
 * received. The tests check how print jobs are cut into transfers and that a missing connection
 * sends nothing.
 */
package com.njkzld.norsort.norsort_serve_mobile

import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Looper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrinterTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * call pumps the main looper up to 300 times, 10 ms apart, and returns as soon as a reply is
     * counted; after about 3 s it returns the Reply with count still 0.
     */
    private fun call(method: String, args: Any?) = Reply().also {
        activity.printerChannel.send(method, args, it)
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (it.count > 0) break
            Thread.sleep(10)
        }
    }

    /** Attaches and opens a printer whose bulk OUT endpoint (0x01, attributes 2) takes 4 bytes a transfer. */
    private fun open() {
        val usbInterface = UsbInterface(0, 0, "printer", 7, 1, 2)
        usbInterface.setEndpoints(arrayOf(UsbEndpoint(0x01, 2, 4, 0)))
        val config = UsbConfiguration(1, "config", 0, 0).apply { setInterfaces(arrayOf(usbInterface)) }
        val device = UsbDevice.Builder("/dev/bus/usb/001/002", 1, 2, 7, 1, 2, null, null, "1.0",
            arrayOf(config), null, false, false, false, false, false)
            .build(object : IUsbSerialReader.Stub() { override fun getSerial(pkg: String?) = "" })
        // The true argument gives the app permission for the device.
        shadowOf(activity.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(device, true)
        assertEquals(true, call("open", mapOf("deviceName" to device.deviceName)).value)
    }

    /**
     * Reads every byte now waiting, so each call sees only what was sent since the one before.
     */
    private fun sent() = shadowOf(activity.printer!!.connection).outgoingDataStream.let { it.readNBytes(it.available()) }

    private fun print(vararg bytes: Int) = call("print", mapOf("bytes" to bytes.toList())).count

    @Test
    fun jobShorterThanWriteLenArrivesWholeAndUnpadded() {
        open()
        assertEquals(1, print(0x1B, 0x40, 0xFF))
        assertArrayEquals(byteArrayOf(0x1B, 0x40, -1), sent())
    }

    @Test
    fun longerJobsArriveAsFullTransfersWithTheLastZeroPadded() {
        open()
        print(1, 2, 3, 4, 5, 6, 7, 8)
        assertArrayEquals(byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8), sent())
        print(1, 2, 3, 4, 5, 6, 7, 8, 9, 10)
        // 10 bytes go as transfers of 4, 4 and 2, and the last is padded with two zeros to make
        // 12.
        assertArrayEquals(byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 0, 0), sent())
    }

    @Test
    fun withoutConnectionNothingIsSentAndNothingThrows() {
        // Before open there is no printer, so print replies with an error.
        assertEquals("NO_PRINTER", call("print", mapOf("bytes" to listOf(1))).code)
        open()
        // The stream is taken before the connection is cleared, because the shadow needs a live
        // connection.
        val stream = shadowOf(activity.printer!!.connection).outgoingDataStream
        activity.printer!!.connection = null
        // With the connection gone, print still replies once as a success.
        assertEquals(1, print(1, 2, 3, 4, 5))
        assertEquals(0, stream.available())
    }
}
