/*
 * The app's LE scan callback (type 2: for a BluetoothScanHandler): each scan result is reported
 * with the scan record's name.
 */
package app.bluetooth

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult

class LeScanCallback(@JvmField val type: Int, @JvmField val handler: BluetoothScanHandler) : ScanCallback() {

    override fun onScanResult(callbackType: Int, result: ScanResult) {
        // scanRecord and its advertised name can each be null; either way the device is still
        // reported, with a null name.
        handler.sendDeviceFound(result.device, result.scanRecord?.deviceName)
    }
}
