/*
 * Animates a coin that slides in from the right edge at a random height in the upper two fifths of
 * the screen. It then disappears and reappears in a repeating cycle, counted in move calls by
 * time. Setting obtained hides the coin, and the next cycle begins with obtained cleared.
 */
package delta.nitt.inductionclues.game

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import delta.nitt.inductionclues.R

class Collectable(
    context: Context,
    var game: Game,
    var point: Point
) {
    var coinFrame = 0
    var x : Float
     var y : Float
    var startTime : Long
    var src: Rect
    var dst : Rect
    var time = 0
    var currentTime : Long = 0
    private var coin : Array<Bitmap>
    var random : java.util.Random
     var obtained = false


    init {
        coin = arrayOf(
            BitmapFactory.decodeResource(context.resources, R.drawable.coin1),
            BitmapFactory.decodeResource(context.resources, R.drawable.coin2),
            BitmapFactory.decodeResource(context.resources, R.drawable.coin3),
            BitmapFactory.decodeResource(context.resources, R.drawable.coin4),
        )
        random = java.util.Random()
        x = point.x.toFloat()
        y = random.nextInt((point.y*2)/5).toFloat()
        src = Rect(0, 0,coin[0].width,coin[0].height)
        dst = Rect(
            x.toInt(),
            y.toInt(),
            x.toInt() + point.y/10,
            y.toInt() + point.y /10
        )
        startTime = System.nanoTime()
    }

    fun move(canvas: Canvas, obstacle_speed: Float) {

        // Calls 0 to 179 move and draw the coin, calls 180 to 299 just wait, and the call after
        // that resets it to the right edge.
        if(time< 60*3  ){
            if(!obtained){
                if (x + point.x/20 > 0)
                {
                    x -= obstacle_speed
                    dst.left = x.toInt()
                    dst.right = x.toInt() + point.x / 20
                    currentTime = (System.nanoTime() - startTime) / 1000000
                    // The animation frame advances after more than 80 ms and wraps from 3 back to
                    // 0.
                    if (currentTime > 80) {
                        coinFrame++
                        startTime = System.nanoTime()
                    }
                    if (coinFrame == coin.size) {
                        coinFrame = 0
                    }
                    canvas.drawBitmap(coin[coinFrame], src, dst, null)
                }

            }
            else{
                // Jumping to 204 shortens the wait: a coin collected at time 50 stays hidden, with
                // a zero-width dst at the right edge, for 95 more calls before the reset.
                time = 204
                dst.left = point.x
                dst.right = point.x
            }
            time++
        }
        else if(time<60*5){
            time++
        }
        else{
            y = random.nextInt((point.y*2)/5).toFloat()
            dst.top = y.toInt()
            dst.bottom = y.toInt() + point.y / 10
            x = point.x.toFloat()
            time = 0
            obtained = false
        }
    }
}
