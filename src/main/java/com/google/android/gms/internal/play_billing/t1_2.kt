package com.google.android.gms.internal.play_billing

import results.Results
import webview.PigeonError

// The channel error; nothing here has to do with billing.
object t1_2 {
    fun n(code: String, message: String, details: Any?) = Results.failure(PigeonError(code, message, details))
}
