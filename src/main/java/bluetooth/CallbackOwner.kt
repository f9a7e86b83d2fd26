package bluetooth

import app.device.IndexedCallback

/** Owns the callback a DeviceTask of type 0 hands its data to. */
class CallbackOwner(@JvmField val callback: IndexedCallback)
