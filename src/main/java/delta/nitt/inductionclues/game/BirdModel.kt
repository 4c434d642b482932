/*
 * Keeps one bird flying leftward across the screen. Each time the bird passes the left edge, it
 * respawns off the right edge and 5 is added to the score. Drawing is handed to Bird with the
 * current position, and only happens once the bird is within a bird width of the screen.
 */
package delta.nitt.inductionclues.game

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Point
import delta.nitt.inductionclues.R
import java.util.Random

class BirdModel(
    point: Point,
    context: Context,
    score : Score

) {
    private var x: Int
    private var y: Int
    var context: Context
    var score : Score
     /**
      * The frame order goes from bird_4 down to bird_1 and back through bird_2 and bird_3.
      */
     var birdAssets: Array<Bitmap> = arrayOf(
        BitmapFactory.decodeResource(
            context.resources,
            R.drawable.bird_4
        ),
        BitmapFactory.decodeResource(
            context.resources,
            R.drawable.bird_3
        ),
        BitmapFactory.decodeResource(
            context.resources,
            R.drawable.bird_2
        ),
        BitmapFactory.decodeResource(
            context.resources,
            R.drawable.bird_1
        ),
        BitmapFactory.decodeResource(
            context.resources,
            R.drawable.bird_2
        ),
        BitmapFactory.decodeResource(
            context.resources,
            R.drawable.bird_3
        )
    )
    var bird: Bird
    private val random = Random()
    private val point: Point
    fun move(canvas: Canvas?, speed: Float) {
        if(x< point.x+ bird.breadth)
            bird.move(canvas!!, x, y)
        if (x + bird.breadth < 0) {
            // The new x lies 1.5 to 3.5 screen widths out, and y falls between bird.height and
            // half the screen height, so point.y / 2 must exceed bird.height or nextInt throws.
            x = point.x*3/2 + random.nextInt(2 * point.x)
            y = bird.height + random.nextInt(point.y / 2 - bird.height)
            score.update_score(5.0)
        }
        x -= speed.toInt()
    }

    init {
        val birdBreadth: Int = point.x/18
        val birdLength : Int = point.y/17
        this.score = score
        this.context = context
        bird = Bird(birdLength, birdBreadth, birdAssets)
        x = point.x*3/2 + random.nextInt(2 * point.x )
        y = bird.height + random.nextInt(point.y / 2 - bird.height)
        this.point = point
    }
}
