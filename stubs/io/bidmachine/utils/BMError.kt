// Stand-in for BidMachine's error.
package io.bidmachine.utils

class BMError(val code: Int, val message: String?)
