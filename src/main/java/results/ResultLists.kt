package results

/**
 * One element, unlike the three-element error lists from ErrorLists.wrapError.
 */
object ResultLists {
    // A successful result as the one-element reply that the other side reads as success.
    fun wrapResult(result: Any?): List<Any?> = listOf(result)
}
