/*
 * Pairs frame-layout child parameters with an optional behavior that receives the parent, the
 * child and window insets, and returns the insets to pass on.
 */
package coordinator

import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import viewcompat.WindowInsetsData

class ChildLayoutParams(width: Int, height: Int) : FrameLayout.LayoutParams(width, height) {
    var behavior: Behavior? = null
}

fun interface Behavior {
    fun onApplyWindowInsets(parent: CoordinatorLayout, child: View, insets: WindowInsetsData): WindowInsetsData
}
