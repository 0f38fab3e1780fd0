/*
 * Wraps platform window insets, with equality and hashing delegated to the wrapped object, and
 * exposes the top system-bar inset; also declares an insets listener, a fitsSystemWindows reader
 * and a content-info source.
 */
package viewcompat

import android.content.ClipData
import android.view.ContentInfo
import android.view.View
import android.view.WindowInsets

class WindowInsetsData(val impl: WindowInsets) {
    fun getTopInset(): Int = impl.getInsets(WindowInsets.Type.systemBars()).top

    override fun equals(other: Any?): Boolean = other is WindowInsetsData && impl == other.impl

    override fun hashCode(): Int = impl.hashCode()
}

fun interface WindowInsetsListener {
    fun onApplyWindowInsets(view: View, insets: WindowInsetsData): WindowInsetsData
}

object ViewCompatHelper {
    fun getFitsSystemWindows(view: View): Boolean = view.fitsSystemWindows
}

interface ContentInfoSource {
    fun getContentInfo(): ContentInfo
    fun getClip(): ClipData
    fun getSource(): Int
    fun getFlags(): Int
}
