/*
 * Draws a filled rounded rectangle inside the drawable's bounds, optionally shrunk by padding plus
 * a corner allowance computed by ShadowMath from cos 45° (about 0.7071). Bounds changes go through
 * updateBounds, which rebuilds the drawing rectangle, so changing radius, padding or the inset
 * flags later has no effect on drawing until updateBounds runs again. CardHost only carries two
 * layout flags with their defaults.
 */
package card

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.widget.FrameLayout

class CardHost(context: Context) : FrameLayout(context) {
    var useCompatPadding = false
    var preventCornerOverlap = true
}

class RoundRectDrawable(var radius: Float, color: Int) : Drawable() {
    var padding = 0f
    var insetForPadding = false
    var insetForRadius = true
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
    private val rect = RectF()

    fun updateBounds(bounds: Rect?) {
        // A null argument reuses the drawable's current bounds.
        rect.set(bounds ?: getBounds())
        if (insetForPadding) {
            val horizontal = if (insetForRadius) padding + ((1 - ShadowMath.cornerFactor) * radius).toFloat() else padding
            // With padding 4, radius 10 and the radius inset on: horizontally 4 + (1 - 0.7071) *
            // 10 = 6.93, rounded up to 7; vertically 4 * 1.5 + 2.93 = 8.93, rounded up to 9.
            rect.inset(Math.ceil(horizontal.toDouble()).toFloat(), Math.ceil(ShadowMath.verticalPadding(padding, radius, insetForRadius).toDouble()).toFloat())
        }
    }

    override fun onBoundsChange(bounds: Rect) = updateBounds(bounds)
    override fun draw(canvas: Canvas) = canvas.drawRoundRect(rect, radius, radius, paint)
    override fun setAlpha(alpha: Int) { paint.alpha = alpha }
    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}

object ShadowMath {
    @JvmField val cornerFactor = Math.cos(Math.toRadians(45.0))

    @JvmStatic
    fun verticalPadding(padding: Float, radius: Float, addCornerPadding: Boolean): Float =
        padding * 1.5f + if (addCornerPadding) ((1 - cornerFactor) * radius).toFloat() else 0f
}
