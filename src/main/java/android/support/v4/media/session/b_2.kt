package android.support.v4.media.session

object b_2 {
    // A successful result as the one-element reply that the other side reads as success.
    fun l(result: Any?): List<Any?> = listOf(result)
}
