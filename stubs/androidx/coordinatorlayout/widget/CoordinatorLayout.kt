// Stand-in for androidx CoordinatorLayout: a FrameLayout keeping its last window insets and status-bar drawing flag.
package androidx.coordinatorlayout.widget

import android.content.Context
import android.widget.FrameLayout
import viewcompat.WindowInsetsData

/**
 * Extends FrameLayout here, whereas the real CoordinatorLayout extends ViewGroup directly.
 */
class CoordinatorLayout(context: Context) : FrameLayout(context) {
    var p: WindowInsetsData? = null
    var q = false
}
