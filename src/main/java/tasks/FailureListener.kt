/*
 * A callback that is handed an Exception through onError.
 */
package tasks

interface FailureListener {
    fun onError(exception: Exception)
}
