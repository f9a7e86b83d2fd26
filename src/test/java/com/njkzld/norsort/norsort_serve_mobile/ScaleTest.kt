/*
 * Drives the scale channel's connect and disconnect against Robolectric's RFCOMM socket shadows.
 * It checks the replies, the onScaleEvent types and the onScaleData bytes sent to Dart. A socket
 * is fetched before the client connects so the test can feed or fail it, and
 * ShadowBluetoothDevice.reset() gives the next connect a fresh socket. Waits pump the main looper
 * until a condition holds.
 */
package com.njkzld.norsort.norsort_serve_mobile

import android.os.Looper
import app.diagnostics.BluetoothSppClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import java.io.IOException
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class ScaleTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val channel = activity.scaleChannel
    private val client = activity.scaleClient!!
    private val address = "00:11:22:33:44:55"

    /** The scale's RFCOMM socket: Robolectric hands out one until ShadowBluetoothDevice.reset(). */
    private fun socket() =
        client.adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(BluetoothSppClient.SPP_UUID)

    /**
     * Pumps the main looper every 5 ms until done holds, and fails with "timed out" after 5 s.
     */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    private fun send(method: String) =
        Reply().also { channel.send(method, mapOf("address" to address, "name" to "Scale"), it) }

    /**
     * send returns at once, while call waits for the reply.
     */
    private fun call(method: String) = send(method).also { r -> until { r.count > 0 } }

    private fun events() = channel.dartCalls.filter { it.first == "onScaleEvent" }.map { it.second as Map<*, *> }

    private fun types() = events().map { it["type"] }

    /**
     * Flattens every onScaleData batch into one list, in arrival order.
     */
    private fun bytes() = channel.dartCalls.filter { it.first == "onScaleData" }.flatMap { it.second as List<*> }

    @Test
    fun connectsStreamsBytesDisconnectsAndReconnects() {
        // Taken before connect: the client receives this same socket, so bytes written here reach
        // its reader.
        val feeder = shadowOf(socket()).inputStreamFeeder
        assertNull(call("connect").code)
        assertEquals(listOf("connected"), types())
        assertTrue((events()[0]["message"] as String).endsWith(":Scale"))
        feeder.write(byteArrayOf(0, 127, -128, -1))
        until { bytes().size == 4 }
        // The signed bytes -128 and -1 arrive as 128 and 255.
        assertEquals(listOf(0, 127, 128, 255), bytes())

        assertNull(call("disconnect").code)
        until { types().size == 2 }
        // The disconnected socket is replaced, so the next connect gets a fresh one.
        ShadowBluetoothDevice.reset()
        val feeder2 = shadowOf(socket()).inputStreamFeeder
        assertNull(call("connect").code)
        feeder2.write(byteArrayOf(9))
        until { bytes().size == 5 }
        assertEquals(listOf("connected", "disconnected", "connected"), types())
    }

    @Test
    fun onlyTheCurrentConnectionsStreamEndDisconnects() {
        call("connect")
        until { client.readThread != null }
        val oldReader = client.readThread
        val oldInput = socket().inputStream
        ShadowBluetoothDevice.reset()
        val feeder = shadowOf(socket()).inputStreamFeeder
        // Holding the old pipe's lock keeps its reader from waking until the new connection is up.
        synchronized(oldInput) { assertNull(call("connect").code) }
        // The first reader ends after the second connect, yet its stream end adds no disconnected
        // event.
        oldReader.join(5000)
        assertFalse(oldReader.isAlive)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("connected", "connected"), types())
        // Closing the current socket's feeder ends its stream, which does disconnect and leaves
        // the client stopped.
        feeder.close()
        until { types().size == 3 }
        assertEquals(listOf("connected", "connected", "disconnected"), types())
        assertTrue(client.stopped.get())
    }

    @Test
    fun failedAndOvertakenConnectsReplyWithErrors() {
        val refused = socket()
        shadowOf(refused).setConnectException(IOException("refused"))
        refused.close()
        // A connect exception replies SPP_CONNECT_FAILED with the exception's message and also
        // sends an error event.
        val failed = call("connect")
        assertEquals("SPP_CONNECT_FAILED", failed.code)
        assertEquals("refused", failed.message)
        assertEquals(listOf("error"), types())
        assertTrue((events()[0]["message"] as String).endsWith(":refused"))

        // Overtaken by disconnect once after connecting, once while connecting (its closed socket throws),
        // then by a newer connect while connecting, which still connects on a fresh socket.
        for ((aborted, next) in listOf(false to "disconnect", true to "disconnect", true to "connect")) {
            ShadowBluetoothDevice.reset()
            if (aborted) socket().let { shadowOf(it).setConnectException(IOException("closed")); it.close() }
            val gate = CountDownLatch(1)
            // The gate task holds the client's executor while both calls are sent. The reset
            // queued between them gives the newer call a fresh socket.
            client.executor.execute { gate.await() }
            val overtaken = send("connect")
            client.executor.execute { ShadowBluetoothDevice.reset() }
            val newer = send(next)
            gate.countDown()
            until { overtaken.count > 0 && newer.count > 0 }
            assertEquals(listOf("CANCELLED", null), listOf(overtaken.code, newer.code))
        }
        // Overtaken connects send no event of their own: the first two rounds add only
        // disconnected, and the third adds the newer connect's connected.
        assertEquals(listOf("error", "disconnected", "disconnected", "connected"), types())
    }
}
