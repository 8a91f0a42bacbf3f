package tasks

interface FailureListener {
    fun onError(x: Exception)
}
