package messaging

import replies.MessageReply

// Handles a call from the other side of the message channel and answers it through the reply.
interface ReplyCallback {
    /**
     * Answer through reply; the tests expect exactly one reply per call.
     */
    fun deleteAllData(message: Any?, reply: MessageReply)
}
