// Stand-in for Appodeal's VAST load listener interface (shrunk name w_2).
package com.appodeal.ads.utils

import android.net.Uri
import com.explorestack.iab.vast.VastRequest

interface w_2 {
    fun j(url: Uri, request: VastRequest?)
    fun a()
}
