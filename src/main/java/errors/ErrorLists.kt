/*
 * Turns a thrown error into the three-element list that is sent back as an error reply.
 */
package errors

import android.util.Log
import webview.PigeonError

object ErrorLists {
    // The error reply: code, message and details.
    fun wrapError(exception: Throwable): List<Any?> =
        if (exception is PigeonError) {
            listOf(exception.code, exception.message, exception.details)
        } else {
            // Any other error gives its class name, its toString text, and its cause with a stack
            // trace.
            listOf(
                exception.javaClass.simpleName,
                exception.toString(),
                "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
            )
        }
}
