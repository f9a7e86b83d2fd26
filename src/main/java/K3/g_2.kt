/*
 * The app's classic-discovery receiver (type 2: for a BluetoothScanHandler): each found device,
 * or device whose name changed, is reported with the broadcast's name.
 */
package K3

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.bluetooth.BluetoothScanHandler

class g_2(@JvmField val type: Int, @JvmField val handler: BluetoothScanHandler) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != BluetoothDevice.ACTION_FOUND && intent.action != BluetoothDevice.ACTION_NAME_CHANGED) return
        val device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java) ?: return
        handler.sendDeviceFound(device, intent.getStringExtra(BluetoothDevice.EXTRA_NAME))
    }
}
