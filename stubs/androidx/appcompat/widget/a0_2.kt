// Stand-in for androidx CardView's delegate (shrunk a0_2): the card's background drawable and the card view.
package androidx.appcompat.widget

import android.graphics.drawable.Drawable
import android.view.View

class a0_2(@JvmField var d: Drawable, @JvmField var e: View) {
    fun q(left: Int, top: Int, right: Int, bottom: Int) = e.setPadding(left, top, right, bottom)
}
