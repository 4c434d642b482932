/*
 * Scrolls a bitmap, scaled once to the given size, leftward by speed on each call, so it forms an
 * endless strip.
 */
package delta.nitt.inductionclues.game

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas

class BackGround(context: Context, res: Int, width: Int, height: Int) {
    private var bitmap: Bitmap
    private var start_x = 0
    fun move(canvas: Canvas, top: Int, speed: Float) {
        canvas.drawBitmap(
            bitmap,
            start_x.toFloat(),
            top.toFloat(),
            null
        )
        // Once the strip has moved left, a second copy drawn right after it fills the gap, and
        // start_x returns to 0 after a full width.
        if (start_x < 0) {
            canvas.drawBitmap(
                bitmap,
                (start_x + bitmap.width).toFloat(),
                top.toFloat(),
                null
            )
        }
        start_x -= speed.toInt()
        if (start_x < -bitmap.width) {
            start_x = 0
        }
    }

    init {
        bitmap = BitmapFactory.decodeResource(context.resources, res)
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false)
    }
}
