// Stand-in for Appodeal's unified native ad made from a BidMachine NativeAd (shrunk name a_2).
package com.appodeal.ads.adapters.bidmachine.native_ad

import io.bidmachine.nativead.NativeAd

data class a_2(val ad: NativeAd)
