package delta.nitt.inductionclues.game

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect

/**
 * One bird, length tall and breadth wide, drawn at dst; each move shows the next of its frames.
 */
class Bird(length: Int, var breadth: Int, private var frames: Array<Bitmap>) {
    var height = length
    var dst = Rect()
    private var src = Rect(0, 0, frames[0].width, frames[0].height)
    private var frame = 0

    fun move(canvas: Canvas, x: Int, y: Int) {
        dst.set(x, y, x + breadth, y + height)
        canvas.drawBitmap(frames[frame], src, dst, null)
        frame = (frame + 1) % frames.size
    }
}
