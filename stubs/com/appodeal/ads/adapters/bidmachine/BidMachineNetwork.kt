// Stand-in for Appodeal's BidMachine adapter network: Appodeal's views of BidMachine results.
package com.appodeal.ads.adapters.bidmachine

import io.bidmachine.utils.BMError

object BidMachineNetwork {
    data class AdInfo(val auctionResult: Any?)
    data class LoadError(val code: Int, val message: String?)

    fun getRequestedAdInfo(auctionResult: Any?) = AdInfo(auctionResult)
    fun mapBidMachineError(error: BMError) = LoadError(error.code, error.message)
}
