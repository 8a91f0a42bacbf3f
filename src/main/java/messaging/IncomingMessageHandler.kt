package messaging

// Receives a reply from the other side of the message channel.
interface IncomingMessageHandler {
    /**
     * Returns nothing, so outcomes show only through side effects such as logs.
     */
    fun handleMessage(reply: Any?)
}
