/*
 * Stand-in for the compat helper that registers a receiver on API 33+, where an export flag must
 * be given. Hands on to Context.registerReceiver.
 */
package A

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter

object z_2 {
    @JvmStatic
    fun o(context: Context, receiver: BroadcastReceiver, filter: IntentFilter): Any? =
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
}
