/*
 * Runs one of four device jobs chosen by type, and reuses size and the two untyped fields as that
 * job's inputs. Type 0 passes size and parB to the owner's callback. Type 1 reads a Bluetooth
 * serial socket and forwards the bytes to the client's main handler. Type 2 writes byte values to
 * a USB printer in bulk transfers. Any other type maps a SourceItem and puts it into a sink at
 * index size. The secondary constructors fill in the fields for types 0 and 3.
 */
package app.device

import android.bluetooth.BluetoothSocket
import android.util.Log
import app.diagnostics.BluetoothSppClient
import bluetooth.CallbackOwner
import delivery.IndexedSink
import mapping.SourceMapper
import model.SourceItem
import printer.UsbPrinter
import tasks.ActionRunnable
import java.io.IOException
import java.io.InputStream
import java.util.Arrays

/**
 * Holds data used by the runnable task to execute its action
 *
 */
class DeviceTask(
    @JvmField val size: Int,
    @JvmField val type: Int,
    @JvmField val parA: Any?,
    @JvmField val parB: Any?
) : Runnable {

    /**
     * Runnable that hands the data to the owner's callback
     * @param owner Owner of the callback
     * @param index Index passed along with the data
     * @param data Data passed to the callback
     */
    constructor(owner: CallbackOwner, index: Int, data: Any?) : this(
        index,
        0,
        owner,
        data
    )

    /**
     * Runnable that maps an item and passes it to a sink
     * @param sink Sink receiving the mapped item
     * @param mapper Not used by the task
     * @param item Item to be mapped
     * @param index Index passed along with the mapped item
     */
    constructor(
        sink: IndexedSink,
        mapper: SourceMapper,
        item: SourceItem,
        index: Int
    ) : this(index, 3, sink, item)

    /**
     * Executes the runnable
     */
    override fun run() {
        // parA and parB are cast to the types the chosen job needs, so the constructor arguments
        // must match type or the cast throws ClassCastException.
        when (type) {
            0 -> {
                val owner = parA as CallbackOwner
                owner.callback.handle(size, parB)
            }

            TYPE_BLUETOOTH_SPP -> {
                val socket = parA as BluetoothSocket
                val client = parB as BluetoothSppClient
                // size holds the connection id this reader was started for. Comparing it with the
                // client's current id makes a reader left over from an earlier connection stop.
                val connectionId = size

                val input: InputStream = try {
                    socket.inputStream
                } catch (exception: IOException) {
                    // No error event is posted once the client has been stopped.
                    if (!client.stopped.get()) {
                        client.postEvent(
                            "error",
                            "\u65e0\u6cd5\u8bfb\u53d6\u84dd\u7259\u79e4:" + (exception.message ?: "unknown")
                        )
                    }
                    return
                }

                val readBuffer = ByteArray(1024)
                var failureReason: String? = null

                // Read until the client stops, the connection changes, the stream ends or fails
                while (!client.stopped.get() && connectionId == client.connectionId.get()) {
                    try {
                        val bytesRead = input.read(readBuffer)
                        if (bytesRead < 0) {
                            break
                        }
                        // A read of zero bytes posts nothing. Each nonzero read becomes a new list
                        // of values from 0 to 255, built before the next read reuses readBuffer.
                        if (bytesRead > 0) {
                            client.mainHandler.post(
                                ActionRunnable(
                                    19,
                                    client,
                                    readBuffer.copyOfRange(0, bytesRead).map { it.toInt() and 0xFF }
                                )
                            )
                        }
                    } catch (exception: IOException) {
                        if (!client.stopped.get()) {
                            // failureReason stays null when the client was already stopped, so an
                            // exception raised by stopping is not reported as an interrupted read.
                            failureReason = exception.message
                        }
                        break
                    }
                }

                // Only a reader whose connection is still current and not stopped tears the
                // connection down, so a stopped client or a replaced connection is left alone.
                // failureReason decides which disconnect message is sent.
                if (!client.stopped.get() && connectionId == client.connectionId.get()) {
                    client.stopped.set(true)
                    client.outputStream = null
                    client.socket = null
                    try {
                        socket.close()
                    } catch (ignored: IOException) {
                    }
                    client.postEvent(
                        "disconnected",
                        if (failureReason == null) {
                            "\u84dd\u7259\u79e4\u5df2\u65ad\u5f00"
                        } else {
                            "\u84dd\u7259\u79e4\u8bfb\u53d6\u4e2d\u65ad:$failureReason"
                        }
                    )
                }
            }

            TYPE_USB_PORT -> {
                val chunks = parA as ArrayList<*>
                val printer = parB as UsbPrinter
                val writeLen = size

                // Holding UsbPrinter.lock keeps writes from separate tasks from interleaving on
                // the device.
                synchronized(UsbPrinter.lock) {
                    val bytes = chunks
                        .map { (it as Number).toByte() }
                        .toTypedArray()
                        .toByteArray()
                    val connection = printer.connection
                    if (connection != null) {
                        var totalWrote: Int
                        if (bytes.size > writeLen) {
                            // This is the ceiling of bytes.size / writeLen. For 10 bytes and a
                            // writeLen of 4 it gives 2 + 1 = 3 transfers starting at 0, 4 and 8,
                            // and the last one covers indexes 8 to 11.
                            val chunkCount =
                                bytes.size / writeLen + if (bytes.size % writeLen > 0) 1 else 0
                            totalWrote = 0
                            repeat(chunkCount) { index ->
                                val startIndex = index * writeLen
                                // the last chunk is padded with zeros up to writeLen
                                val chunk = Arrays.copyOfRange(bytes, startIndex, startIndex + writeLen)
                                // Each transfer overwrites totalWrote, so the log shows only the
                                // last chunk's return code. The timeout is in milliseconds.
                                totalWrote = printer.connection!!.bulkTransfer(
                                    printer.endpoint,
                                    chunk,
                                    writeLen,
                                    100000
                                )
                            }
                        } else {
                            totalWrote = connection.bulkTransfer(
                                printer.endpoint,
                                bytes,
                                bytes.size,
                                100000
                            )
                        }
                        Log.i("ESC POS Printer", "Return code: $totalWrote")
                    }
                }
            }

            else -> {
                val sink = parA as IndexedSink
                val item = parB as SourceItem
                // Reached through the four-argument constructor, which sets type to 3. size is
                // passed on as the sink index.
                sink.put(SourceMapper.map(item), size)
            }
        }
    }
}

/**
 * type value that selects the Bluetooth serial read loop in run.
 */
private const val TYPE_BLUETOOTH_SPP = 1

/**
 * type value that selects the chunked USB printer write in run.
 */
private const val TYPE_USB_PORT = 2
