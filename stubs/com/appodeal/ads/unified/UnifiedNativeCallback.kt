// Stand-in for Appodeal's UnifiedNativeCallback, handed in by the SDK.
package com.appodeal.ads.unified

interface UnifiedNativeCallback {
    fun onAdClicked()
    fun onAdExpired()
    fun onAdInfoRequested(info: Any?)
    fun onAdLoaded(ad: Any)
    fun onAdLoadFailed(error: Any?)
}
