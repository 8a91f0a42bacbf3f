package encoding

// In the order of their stored codes: 0, 1, 2.
enum class Priority { DEFAULT, VERY_LOW, HIGHEST }

/**
 * Codes outside 0..2, including negatives, throw instead of giving null.
 */
object PriorityCodec {
    // The stored code back to its priority.
    fun decode(code: Int): Priority =
        Priority.entries.getOrNull(code) ?: throw IllegalArgumentException("Unknown Priority for value $code")
}
