// Stand-in for Appodeal's consent SDK: no consent server; it answers from what it is given.
package com.appodeal.consent

import android.content.Context

class Consent(val status: Status?, val zone: Zone?) {
    enum class Status { UNKNOWN, PERSONALIZED, NON_PERSONALIZED }
    enum class Zone { UNKNOWN, NONE, GDPR, CCPA }
}

interface ConsentInfoUpdateListener {
    fun onUpdated(consent: Consent)
    fun onFailed(error: Exception)
}

object ConsentManager {
    fun requestConsentInfoUpdate(context: Context?, appKey: String?, listener: ConsentInfoUpdateListener,
                                 consent: Consent?, status: Consent.Status?, zone: Consent.Zone?) {
        // Answers at once with no server request; only a null or empty appKey fails.
        if (appKey.isNullOrEmpty()) listener.onFailed(IllegalArgumentException("appKey is missing"))
        else listener.onUpdated(Consent(status ?: consent?.status, zone ?: consent?.zone))
    }
}
