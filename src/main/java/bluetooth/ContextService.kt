package bluetooth

import android.content.Context

/** The service BluetoothAdapterProvider gives for type 0: bound to its context. */
class ContextService(@JvmField val context: Context)
