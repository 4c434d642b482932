/*
 * Draws one bitmap that scrolls left. init fixes a vertical band from point and height, and each
 * move shifts the horizontal centre by the speed and redraws the whole bitmap into dst.
 */
package delta.nitt.inductionclues.game

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect

class Obstacle(point: Point, height: Int, breadth: Int, var bitmap: Bitmap) {
    private val redPaint: Paint = Paint()
    var pos_x: Int
    var dst: Rect = Rect()
    var src: Rect = Rect()
    var isPresent = false
    var height = height
    var breadth = breadth


    init {
        redPaint.style = Paint.Style.FILL_AND_STROKE
        redPaint.setARGB(255, 255, 0, 0)

        src.left = 0
        src.right = bitmap.width
        src.top = 0
        src.bottom = bitmap.height

        // With point.y 1000 and height 200, dst spans 800 to 1300, a band half of point.y tall.
        dst.top = point.y - this.height
        dst.bottom = point.y * 3 / 2 - this.height

        // Starts with its left edge at point.x.
        pos_x = point.x + this.breadth / 2
    }

    fun move(canvas: Canvas, speed: Float) {
        // Speed is truncated, so 4.9 moves 4 pixels.
        pos_x -= speed.toInt()

        dst.left = pos_x - breadth / 2
        dst.right = pos_x + breadth / 2

        canvas.drawBitmap(this.bitmap, src, dst, null)
    }

}
