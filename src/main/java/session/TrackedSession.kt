/*
 * Holds an ad view only weakly, so the session alone does not keep the view alive.
 */
package session

import android.view.View
import java.lang.ref.WeakReference

class TrackedSession(adView: View) {
    val viewReference = WeakReference(adView)
}
