/*
 * Routes one incoming message to a player operation chosen by the methodId fixed at construction.
 * Ids 0 to 3 and 6 read typed values from a positional argument list, while the other ids ignore
 * the message. Every branch casts target to DeviceOrderComparator, runs its call inside a try, and
 * replies with DebugLog.success of the result (null when nothing is returned). Any Throwable
 * raised inside the try becomes a three-item error list instead. The argument casts sit outside
 * the try, so a message that is not a list of the expected types throws from invoke itself rather
 * than being sent back as an error reply.
 */
package app.bridge

import io.flutter.plugin.common.BinaryMessenger.BinaryReply as Reply
import io.flutter.plugin.common.BinaryMessenger.BinaryMessageHandler as MessageHandler
import util.DebugLog
import playback.PlayerImpl
import android.util.Log

// Dispatches one API call per methodId; failures are replied as [type, message, details]
class MethodCallHandler(val target: PlayerApi, val methodId: Int) : MessageHandler {
    /**
     * Exactly one reply.reply is made per call when no exception escapes the argument reading.
     */
    override fun onMessage(message: Any?, reply: Reply) {
        when (methodId) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val args = message as List<Any?>
                // Both values must arrive as Long. A number delivered as Int fails this cast with
                // ClassCastException before the try starts.
                val groupIndex = args[0] as Long
                val trackIndex = args[1] as Long
                val wrapped = try {
                    (target as DeviceOrderComparator).selectAudioTrack(groupIndex, trackIndex)
                    // Calls that return nothing still reply, passing null to DebugLog.success.
                    DebugLog.success(null)
                } catch (throwable: Throwable) {
                    // For example, IllegalStateException("x") with no cause becomes
                    // ["IllegalStateException", "java.lang.IllegalStateException: x", "Cause:
                    // null, Stacktrace: ..."], because string concatenation prints a null cause as
                    // "null".
                    listOf<Any?>(throwable.javaClass.simpleName, throwable.toString(),
                        "Cause: " + throwable.cause + ", Stacktrace: " + Log.getStackTraceString(throwable))
                }
                reply.reply(wrapped)
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val args = message as List<Any?>
                // The flag must be a Boolean, or the cast throws outside the try.
                val looping = args[0] as Boolean
                val wrapped = try {
                    (target as DeviceOrderComparator).setLooping(looping)
                    DebugLog.success(null)
                } catch (throwable: Throwable) {
                    listOf<Any?>(throwable.javaClass.simpleName, throwable.toString(),
                        "Cause: " + throwable.cause + ", Stacktrace: " + Log.getStackTraceString(throwable))
                }
                reply.reply(wrapped)
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val args = message as List<Any?>
                // Must be a Double. A whole number sent as Long fails this cast.
                val volume = args[0] as Double
                val wrapped = try {
                    (target as DeviceOrderComparator).setVolume(volume)
                    DebugLog.success(null)
                } catch (throwable: Throwable) {
                    listOf<Any?>(throwable.javaClass.simpleName, throwable.toString(),
                        "Cause: " + throwable.cause + ", Stacktrace: " + Log.getStackTraceString(throwable))
                }
                reply.reply(wrapped)
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val args = message as List<Any?>
                // Same shape as id 2: a single Double argument passed to setPlaybackSpeed.
                val speed = args[0] as Double
                val wrapped = try {
                    (target as DeviceOrderComparator).setPlaybackSpeed(speed)
                    DebugLog.success(null)
                } catch (throwable: Throwable) {
                    listOf<Any?>(throwable.javaClass.simpleName, throwable.toString(),
                        "Cause: " + throwable.cause + ", Stacktrace: " + Log.getStackTraceString(throwable))
                }
                reply.reply(wrapped)
            }
            4 -> {
                val wrapped = try {
                    // Ids 4 and 5 reach the player as PlayerImpl and call verifyApplicationThread
                    // before setPlayWhenReady. The two ids differ only in the Boolean passed as
                    // setPlayWhenReady's second argument.
                    val impl = (target as DeviceOrderComparator).player as PlayerImpl
                    impl.verifyApplicationThread()
                    impl.setPlayWhenReady(1, true)
                    DebugLog.success(null)
                } catch (throwable: Throwable) {
                    listOf<Any?>(throwable.javaClass.simpleName, throwable.toString(),
                        "Cause: " + throwable.cause + ", Stacktrace: " + Log.getStackTraceString(throwable))
                }
                reply.reply(wrapped)
            }
            5 -> {
                val wrapped = try {
                    val impl = (target as DeviceOrderComparator).player as PlayerImpl
                    impl.verifyApplicationThread()
                    // Identical to id 4 except that setPlayWhenReady receives false.
                    impl.setPlayWhenReady(1, false)
                    DebugLog.success(null)
                } catch (throwable: Throwable) {
                    listOf<Any?>(throwable.javaClass.simpleName, throwable.toString(),
                        "Cause: " + throwable.cause + ", Stacktrace: " + Log.getStackTraceString(throwable))
                }
                reply.reply(wrapped)
            }
            6 -> {
                @Suppress("UNCHECKED_CAST")
                val args = message as List<Any?>
                // Must be a Long. It is passed to seekTo together with the current media item
                // index at the moment of the call.
                val positionMs = args[0] as Long
                val wrapped = try {
                    val impl = (target as DeviceOrderComparator).player as PlayerImpl
                    impl.seekTo(positionMs, impl.getCurrentMediaItemIndex())
                    DebugLog.success(null)
                } catch (throwable: Throwable) {
                    listOf<Any?>(throwable.javaClass.simpleName, throwable.toString(),
                        "Cause: " + throwable.cause + ", Stacktrace: " + Log.getStackTraceString(throwable))
                }
                reply.reply(wrapped)
            }
            7 -> {
                val wrapped = try {
                    val impl = (target as DeviceOrderComparator).player as PlayerImpl
                    // The current position is sent back unchanged through DebugLog.success.
                    DebugLog.success(impl.getCurrentPosition())
                } catch (throwable: Throwable) {
                    listOf<Any?>(throwable.javaClass.simpleName, throwable.toString(),
                        "Cause: " + throwable.cause + ", Stacktrace: " + Log.getStackTraceString(throwable))
                }
                reply.reply(wrapped)
            }
            8 -> {
                val wrapped = try {
                    val impl = (target as DeviceOrderComparator).player as PlayerImpl
                    // The buffered position is returned the same way as id 7's result.
                    DebugLog.success(impl.getBufferedPosition())
                } catch (throwable: Throwable) {
                    listOf<Any?>(throwable.javaClass.simpleName, throwable.toString(),
                        "Cause: " + throwable.cause + ", Stacktrace: " + Log.getStackTraceString(throwable))
                }
                reply.reply(wrapped)
            }
            else -> {
                val wrapped = try {
                    // Any other id, including negative ones, replies with the player's audio
                    // tracks.
                    DebugLog.success((target as DeviceOrderComparator).getAudioTracks())
                } catch (throwable: Throwable) {
                    listOf<Any?>(throwable.javaClass.simpleName, throwable.toString(),
                        "Cause: " + throwable.cause + ", Stacktrace: " + Log.getStackTraceString(throwable))
                }
                reply.reply(wrapped)
            }
        }
    }
}
