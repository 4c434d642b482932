/*
 * Draws a power-up icon that slides left across the screen, then hides and reappears at the right
 * edge at a new random height. A single per-frame call to move drives this through an initial
 * delay counted by buffer and a cycle counted by time. The cycle has three phases: visible,
 * hidden, then reset.
 */
package delta.nitt.inductionclues.game

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import delta.nitt.inductionclues.R
import java.util.Random

class PowerUp(context: Context, var game: Game, var point: Point) {
    var random = Random()
    var buffer = 255
    var obtained = false

    var x: Float = point.x.toFloat()
    /**
     * The height is random in the top two-fifths of the screen; for example, point.y = 1000 gives
     * a y from 0 to 399.
     */
    var y: Float = random.nextInt(point.y * 2 / 5).toFloat()

    var time = 0

    var bitmap: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.powerup)
    var src: Rect = Rect(0, 0, bitmap.width, bitmap.height)
    var dst: Rect = Rect(x.toInt(), y.toInt(), x.toInt() + point.x / 20, y.toInt() + point.y / 10)

    fun move(canvas: Canvas, obstacle_speed: Float) {
        // buffer counts down from 255 to -1, so the icon first appears after 257 calls.
        if (buffer < 0) {
            if (time < 180) {
                if (!obtained) {
                    if (x + point.x / 20 > 0) {
                        x -= obstacle_speed
                        dst = Rect(x.toInt(), y.toInt(), x.toInt() + point.x / 20, y.toInt() + point.y / 10)
                        canvas.drawBitmap(bitmap, src, dst, null)
                    }
                } else {
                    // Once the power-up is obtained, time jumps to 204 (205 after the increment
                    // below), which ends the visible phase early. The icon then stays hidden until
                    // time reaches 595.
                    time = 204
                    dst.left = point.x
                    dst.right = point.x
                }
                time++
            } else if (time < 595) {
                time++
            } else {
                // At 595 the cycle restarts from the right edge at a fresh random height, with
                // obtained cleared.
                y = random.nextInt(point.y * 2 / 5).toFloat()
                x = point.x.toFloat()
                obtained = false
                time = 0
            }
        } else
            buffer--
    }
}
