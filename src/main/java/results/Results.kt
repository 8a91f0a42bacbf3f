package results

import android.util.Log

object Results {
    // The failed result of a call; the error is reported to the log.
    fun failure(error: Throwable): Result<Nothing> {
        // Logged at error level under the tag "Results", which the tests read.
        Log.e("Results", error.toString())
        return Result.failure(error)
    }
}
