package delta.nitt.inductionclues.game

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point

/**
 * The running score. scoreText is its whole part as plain integer text, as shown and reported.
 */
class Score(var point: Point) {
    private var score = 0.0
    val scoreText: String get() = score.toInt().toString()
    private val paint = Paint()

    fun update_score(points: Double) {
        score += points
    }

    fun setScore(points: Float) {
        score = points.toDouble()
    }

    fun displayScore(canvas: Canvas) {
        canvas.drawText("Score: $scoreText", point.x * 0.95f, point.y / 10f, paint)
    }

    init {
        paint.color = Color.WHITE
        paint.textSize = point.y / 15f
        paint.isFakeBoldText = true
        paint.textAlign = Paint.Align.RIGHT
    }
}
