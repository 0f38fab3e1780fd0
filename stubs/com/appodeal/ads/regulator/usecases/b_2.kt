// Stand-in for Appodeal's consent update listener (shrunk name b_2): resumes the waiting caller with the outcome.
package com.appodeal.ads.regulator.usecases

import com.appodeal.consent.Consent
import com.appodeal.consent.ConsentInfoUpdateListener
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class b_2(private val continuation: CancellableContinuation<Result<Any?>>, val wrapper: Any?) : ConsentInfoUpdateListener {
    override fun onUpdated(consent: Consent) = continuation.resume(Result.success(consent))
    override fun onFailed(error: Exception) = continuation.resume(Result.failure(error))
}
