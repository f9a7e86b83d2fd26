/* Stand-in for the Flutter engine's handler that BluetoothScanHandler.obtainHandler hands out; kept for its scan handler. */
package L3

import app.bluetooth.BluetoothScanHandler

class g_2(@JvmField val handler: BluetoothScanHandler) : C3.m_2
