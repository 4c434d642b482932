package delta.nitt.inductionclues.game

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point

/**
 * The running score. score_2 is its whole part as plain integer text, as shown and reported.
 */
class Score(var point: Point) {
    private var score = 0.0
    val score_2: String get() = score.toInt().toString()
    private val paint = Paint()

    fun update_score(points: Double) {
        score += points
    }

    fun setScore(points: Float) {
        score = points.toDouble()
    }

    fun displayScore(canvas: Canvas) {
        canvas.drawText("Score: $score_2", point.x * 0.95f, point.y / 10f, paint)
    }

    init {
        paint.color = Color.WHITE
        paint.textSize = point.y / 15f
        paint.isFakeBoldText = true
        paint.textAlign = Paint.Align.RIGHT
    }
}
