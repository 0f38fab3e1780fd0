/*
 * Runs a deferred action chosen by kind: kind 19 loads the argument as a URL in the target
 * WebView.
 */
package dispatch

import android.webkit.WebView

class DispatchRunnable(owner: Any?, private val target: Any?, private val argument: Any?, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            19 -> (target as WebView).loadUrl(argument as String)
        }
    }
}
