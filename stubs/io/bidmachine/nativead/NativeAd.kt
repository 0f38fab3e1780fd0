// Stand-in for BidMachine's native ad and its listener.
package io.bidmachine.nativead

import io.bidmachine.utils.BMError

class NativeAd(val auctionResult: Any?)

interface NativeListener {
    fun onAdLoaded(ad: NativeAd)
    fun onAdLoadFailed(ad: NativeAd, error: BMError)
    fun onAdClicked(ad: NativeAd)
    fun onAdImpression(ad: NativeAd)
    fun onAdExpired(ad: NativeAd)
}
