// Stand-in for Appodeal's VAST ad object (shrunk name y0_2); f() and i() record that they were called.
package com.appodeal.ads

import android.net.Uri
import com.explorestack.iab.vast.VastRequest

class y0_2 {
    var v: VastRequest? = null
    val c = Data()
    var y = 0
    var s = true
    val calls = ArrayList<String>()

    fun f() { calls += "f" }
    fun i() { calls += "i" }

    class Data {
        var t: VastRequest? = null
        var s: Uri? = null
    }
}
