package coordinator

import android.widget.FrameLayout

class ChildLayoutParams(width: Int, height: Int) : FrameLayout.LayoutParams(width, height) {
    var behavior: Any? = null
}
