/*
 * Zero-argument function: type 0 returns a new ContextService wrapping the context; any other type
 * returns the system BluetoothManager's adapter.
 */
package bluetooth

import android.bluetooth.BluetoothManager
import android.content.Context

class BluetoothAdapterProvider(val context: Context, val type: Int) : () -> Any? {

    override fun invoke(): Any? {
        return if (type == 0) {
            ContextService(context)
        } else {
            (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).getAdapter()
        }
    }
}
