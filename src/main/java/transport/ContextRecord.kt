package transport

import encoding.Priority

// A transport context of the event store: the backend it sends to, its priority and its extras.
class ContextRecord(val backendName: String?, val priority: Priority?, val extras: ByteArray?) {
    class Builder {
        /**
         * Private, so only setBackendName sets it; priority and extras are set as properties.
         */
        private var backendName: String? = null
        var priority: Priority? = null
        var extras: ByteArray? = null

        fun setBackendName(backendName: String?) = apply { this.backendName = backendName }

        /**
         * Any field left unset stays null.
         */
        fun build() = ContextRecord(backendName, priority, extras)
    }

    companion object {
        fun builder() = Builder()
    }
}
