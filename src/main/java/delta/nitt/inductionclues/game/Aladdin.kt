/*
 * Draws the player figure as three bitmaps: a body, a mat under it and a cloth to the mat's left,
 * all sized from the screen size in point. The init block fixes every rectangle's horizontal edges
 * once. After that, move and fallDown only rewrite the vertical edges from pos_y before drawing.
 * move adds speed to pos_y, while fallDown applies growing gravity and reports when the figure has
 * left the bottom of the screen.
 */
package delta.nitt.inductionclues.game

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import delta.nitt.inductionclues.R

class Aladdin(
    context: Context,
    var point: Point,

) {
    var dst: Rect
    var dstMat: Rect
    var dstCloth: Rect
    private var src: Rect
    private var srcMat: Rect
    private var srcCloth: Rect


    /**
     * Starts negative, so the first fallDown frames lift the figure before gravity pulls it down.
     */
    var downVelocity = -10f
    private var pos_y: Int = point.y / 2

    var length: Int = (point.y / 5.5).toInt()
    var breadth: Int = point.x / 13

    private val aladdin: Bitmap
    private val mat: Bitmap
    private val cloth: Bitmap

    var lengthMat = 0
    var breadthMat = 0
    var lengthCloth = 0
    var breadthCloth = 0


    fun move(canvas: Canvas, speed: Float) {
        // The clamp keeps the body's top edge at or below y 0: with length 100, pos_y never goes
        // under 50.
        if (pos_y >= (length / 2)) {
            pos_y += speed.toInt()
        }
        if (pos_y <= (length / 2)) {
            pos_y = length / 2
        }
        dst.top = pos_y - length / 2
        dst.bottom = pos_y + length / 2

        dstMat.top = dst.bottom
        dstMat.bottom = dstMat.top + breadthMat

        dstCloth.top = dstMat.top - lengthCloth
        dstCloth.bottom = dstMat.top
        canvas.drawBitmap(aladdin, src, dst, null)
        canvas.drawBitmap(mat, srcMat, dstMat, null)
        canvas.drawBitmap(cloth, srcCloth, dstCloth, null)


    }

    fun fallDown(canvas: Canvas, density: Float): Boolean {
        // Velocity grows by 0.5 times density per frame; with density 2, the first step moves
        // pos_y by -20 and velocity becomes -9.
        pos_y += (downVelocity * density).toInt()
        downVelocity += (0.5 * density).toFloat()
        dst.top = pos_y - length / 2
        dst.bottom = pos_y + length / 2

        dstMat.top = dst.bottom
        dstMat.bottom = dstMat.top + breadthMat

        dstCloth.top = dstMat.top - lengthCloth
        dstCloth.bottom = dstMat.top
        canvas.drawBitmap(aladdin, src, dst, null)
        canvas.drawBitmap(mat, srcMat, dstMat, null)
        canvas.drawBitmap(cloth, srcCloth, dstCloth, null)

        return dst.top > point.y

    }

    init {
        dst = Rect()
        dst.left = point.x / 10
        dst.right = dst.left + breadth
        dst.top = pos_y - length / 2
        dst.bottom = pos_y + length / 2
        dstMat = Rect()
        dstCloth = Rect()

        aladdin =
            BitmapFactory.decodeResource(context.resources, R.drawable.char_above)
        mat = BitmapFactory.decodeResource(context.resources, R.drawable.char_below)
        cloth = BitmapFactory.decodeResource(context.resources, R.drawable.char_left)
        srcCloth = Rect(0,0,cloth.width,cloth.height)

        src = Rect(0, 0, aladdin.width, aladdin.height)
        srcMat = Rect(0, 0, mat.width, mat.height)
        // The mat keeps the body's scale: breadth 80, a 200-pixel body and a 400-pixel mat give
        // lengthMat 160, which is then centred under the body.
        lengthMat = breadth * mat.width / aladdin.width
        breadthMat = length * mat.height / aladdin.height
        lengthCloth = length
        dstMat.left = dst.left + breadth / 2 - lengthMat / 2
        breadthCloth = dst.left - dstMat.left
        dstMat.right = dst.left + breadth / 2 + lengthMat / 2
        dstCloth.left = dstMat.left
        dstCloth.right = dst.left
    }
}
