/*
 * Finds a bulk OUT endpoint on a USB device, opens and claims its interface, and sends jobs
 * through DeviceTask. open is the only path shown that builds a printer. print copies the caller's
 * list first, so later changes to that list don't reach the job.
 */
package printer

import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbManager
import app.device.DeviceTask

/** A USB receipt printer: its connection (null when the device could not be opened) and bulk OUT endpoint. */
class UsbPrinter(@JvmField var connection: UsbDeviceConnection?, @JvmField val endpoint: UsbEndpoint) {

    /** Sends a print job's bytes in transfers of the endpoint's packet size. */
    fun print(bytes: List<Int>) = DeviceTask(endpoint.maxPacketSize, 2, ArrayList(bytes), this).run()

    companion object {
        /** Shared by every printer, so whole jobs never interleave. */
        @JvmField
        val lock = Any()

        /** Opens the device and claims the first interface with a bulk OUT endpoint; null when it has none. */
        @JvmStatic
        fun open(usbManager: UsbManager, device: UsbDevice): UsbPrinter? {
            // Interfaces and endpoints are scanned in index order and the first match wins, e.g.
            // interface 0's second endpoint before anything on interface 1.
            for (i in 0 until device.interfaceCount) {
                val usbInterface = device.getInterface(i)
                for (j in 0 until usbInterface.endpointCount) {
                    val endpoint = usbInterface.getEndpoint(j)
                    if (endpoint.type == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.direction == UsbConstants.USB_DIR_OUT) {
                        val connection = usbManager.openDevice(device)
                        // force is true, so a kernel driver bound to the interface is detached;
                        // the claim is skipped when openDevice returned null.
                        connection?.claimInterface(usbInterface, true)
                        return UsbPrinter(connection, endpoint)
                    }
                }
            }
            return null
        }
    }
}
