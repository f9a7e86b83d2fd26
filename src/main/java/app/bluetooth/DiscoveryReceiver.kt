/*
 * The app's classic-discovery receiver (type 2: for a BluetoothScanHandler): each found device,
 * or device whose name changed, is reported with the broadcast's name.
 */
package app.bluetooth

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class DiscoveryReceiver(@JvmField val type: Int, @JvmField val handler: BluetoothScanHandler) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Both actions carry the device and, when known, its name in the same extras, so one path
        // serves them.
        if (intent.action != BluetoothDevice.ACTION_FOUND && intent.action != BluetoothDevice.ACTION_NAME_CHANGED) return
        // The typed getParcelableExtra overload exists from API 33; a broadcast without the device
        // extra is dropped.
        val device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java) ?: return
        // The name is null when the broadcast has no name extra, and it is passed on as is.
        handler.sendDeviceFound(device, intent.getStringExtra(BluetoothDevice.EXTRA_NAME))
    }
}
