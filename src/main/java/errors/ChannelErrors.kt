package errors

import results.Results
import webview.PigeonError

/**
 * Building this failure also logs it under the Results tag.
 */
object ChannelErrors {
    // The failed result of a channel that could not be reached.
    fun failure(code: String, message: String, details: Any?) = Results.failure(PigeonError(code, message, details))
}
