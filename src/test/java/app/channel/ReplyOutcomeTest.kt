/*
 * Feeds five reply shapes to MessageHandler under each kind from 0 to 3, and to
 * DispatchingCallback kind 0, and checks that every shape ends as the same Result. It then runs
 * both DeviceTask constructors and checks what their callbacks receive.
 */
package app.channel

import app.device.DeviceTask
import bluetooth.CallbackOwner
import bluetooth.DispatchingCallback
import mapping.SourceMapper
import model.SourceItem
import org.junit.Assert.assertEquals
import org.junit.Test

class ReplyOutcomeTest {
    private val replies = listOf(listOf("E1", "bad", "more"), listOf("ok"), emptyList<Any>(), "no list", null)

    // Error list -> its code, message and details; one or no element -> success; anything else -> channel-error.
    private fun assertOutcomes(got: List<Result<Unit>>) {
        // Each failure is cast to ChannelError, so a failure of any other type would throw here; a
        // success maps to null.
        val errors = got.map { it.exceptionOrNull() as ChannelError? }
        assertEquals(listOf("E1", "bad", "more"), errors[0]!!.run { listOf(code, message, details) })
        assertEquals(listOf(true, true), got.subList(1, 3).map { it.isSuccess })
        // The last two replies, a bare string and null, must name the channel "chan" in their
        // message.
        for (e in errors.drop(3)) assertEquals("channel-error" to true, e!!.code to e.message!!.contains("'chan'"))
    }

    @Test
    fun everyReplyShapeReachesTheListenerOrSink() {
        for (kind in 0..3) {
            val got = ArrayList<Result<Unit>>()
            replies.forEach(MessageHandler({ got.add(it) }, "chan", kind)::accept)
            assertOutcomes(got)
        }
        val got = ArrayList<Result<Unit>>()
        replies.forEach(DispatchingCallback(0, { r: Result<Unit> -> got.add(r); Unit }, "chan")::accept)
        assertOutcomes(got)
    }

    @Test
    fun deviceTasksDeliverWithTheirIndex() {
        val got = ArrayList<Pair<Any?, Any?>>()
        DeviceTask(CallbackOwner { index, data -> got.add(index to data) }, 5, "data").run()
        // This task's callback gets a value equal to "item", together with the index 7.
        DeviceTask({ item, index -> got.add(item to index) }, SourceMapper(), SourceItem("item"), 7).run()
        assertEquals(listOf(5 to "data", "item" to 7), got)
    }
}
