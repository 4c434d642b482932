package delta.nitt.inductionclues.game

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Point
import delta.nitt.inductionclues.R
import java.util.Random

/**
 * Four obstacle slots. A new obstacle of random height enters off the right edge once the last one
 * has moved a random gap in; one that leaves the left edge frees its slot and scores 5.
 */
class ObstacleModel(private val point: Point, context: Context, private val score: Score) {
    private val bitmap: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.obstacle)
    private val breadth = point.x / 12
    private val random = Random()
    private var last: Obstacle? = null
    private var gap = 0
    var obstacles: Array<Obstacle?> = Array(4) { newObstacle() }

    private fun newObstacle() = Obstacle(point, point.y / 6 + random.nextInt(point.y / 4), breadth, bitmap)

    fun move(canvas: Canvas, speed: Float) {
        val lastObstacle = last
        if (lastObstacle == null || lastObstacle.pos_x < point.x - gap) {
            val free = obstacles.indexOfFirst { !it!!.isPresent }
            if (free >= 0) {
                val obstacle = newObstacle()
                obstacle.isPresent = true
                obstacles[free] = obstacle
                last = obstacle
                gap = point.x / 3 + random.nextInt(point.x / 3)
            }
        }
        for (obstacle in obstacles) {
            if (obstacle!!.isPresent) {
                obstacle.move(canvas, speed)
                if (obstacle.dst.right < 0) {
                    obstacle.isPresent = false
                    score.update_score(5.0)
                }
            }
        }
    }
}
