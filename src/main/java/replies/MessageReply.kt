package replies

// Sends one reply back over the message channel.
fun interface MessageReply {
    /**
     * A fun interface, so a lambda can serve as the reply.
     */
    fun reply(reply: Any?)
}
