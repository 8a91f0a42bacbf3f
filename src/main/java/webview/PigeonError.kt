package webview

// An error from a call over the message channel: its code, message and details.
class PigeonError(val code: String, override val message: String?, val details: Any?) : Throwable(message) {
    /**
     * The tests match this exact text in the log.
     */
    override fun toString() = "PigeonError($code, $message, $details)"
}
