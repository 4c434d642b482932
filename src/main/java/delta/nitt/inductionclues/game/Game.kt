/*
 * Runs a side-scrolling game loop inside onDraw. Each frame draws the scrolling backgrounds,
 * obstacles, a bird, a coin and a power-up, applies vertical speed to the player sprite, tests
 * rectangle overlaps and adds score, then schedules the next frame with postInvalidateDelayed. A
 * collision calls pausegame and sets intersect, so only the fall animation runs until the retry
 * dialog appears and the loop stops. The inner ViewDialog reports the score to the listener, and
 * its retry path rebuilds every sprite and restarts the loop.
 */
package delta.nitt.inductionclues.game

import android.app.Dialog
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import delta.nitt.inductionclues.R

class Game : View {

    //booleans
    var retryDialogShown = false
    /**
     * True from the first collision until setSpeed clears it; while true, player movement,
     * collision checks and per-frame scoring are skipped.
     */
    var intersect: Boolean = false

    // speed of bg, character, enemy, obstacles
    var sky_speed: Float = 0f
    var sand_speed: Float = 0f
    var speed_aladdin: Float = 0f
    var speed_obstacle: Float = 0f
    var speed_bird: Float = 0f
    /**
     * Counts changeDir calls; vertical motion stays off while it is 0, so the sprite holds still
     * until the first call.
     */
    var start: Int = 0

    // delay in ms between redraws
    var FRAME_DELAY: Long = 16

    // variables
    // to change direction of animation(switch up, down)
    var dir_aladdin = 1.0f
    // values based on density, to accelerate, decelerate character
    var acceleration = 0.5f
    /**
     * setSpeed multiplies both by density, e.g. density 2 gives 1.0 while dir_aladdin is 1 and 1.5
     * otherwise.
     */
    var accelerationUp = 0.75f

    // per-frame speed increase
    var inc: Float = 0f

    //screen set
    var point: Point? = null
    var density: Float = 0f
    private var listener: AladdinScoreListener? = null
    var viewDialog: ViewDialog? = null
    var paint: Paint? = null
    var game: Game? = null
    var score: Score? = null
    var aladdin: Aladdin? = null
    var sand: BackGround? = null
    var sky: BackGround? = null
    var obstacleModel: ObstacleModel? = null
    var birdModel: BirdModel? = null
    var collectable: Collectable? = null
    var powerUp: PowerUp? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, point: Point, density: Float, listener: AladdinScoreListener) : super(context) {
        this.point = point
        this.density = density
        this.listener = listener

        this.viewDialog = ViewDialog()

        paint = Paint()
        paint!!.color = Color.RED

        game = this
        score = Score(point)
        aladdin = Aladdin(context!!, point)
        sand = BackGround(context, R.drawable.sand, point.x * 3, point.y / 2)
        sky = BackGround(context, R.drawable.sky, point.x * 6 / 5, point.y)
        obstacleModel = ObstacleModel(point, context, score!!)
        birdModel =BirdModel(point, context, score!!)
        collectable = Collectable(context, this, point)
        powerUp = PowerUp(context, this,point)


        // Must run after score is created, because it resets the score.
        setSpeed()
    }

    public override fun onDraw(canvas: Canvas) {

        //draw backgrounds
        sky!!.move(canvas, 0, sky_speed)
        sand!!.move(canvas, point!!.y / 2, sand_speed)

        //draw obstacles
        obstacleModel!!.move(canvas, speed_obstacle)
        birdModel!!.move(canvas, speed_bird )

        collectable!!.move(canvas, speed_obstacle)
        // obtained stops the same coin from scoring on every frame it overlaps, and none scores
        // once the run has ended.
        if (!intersect && !collectable!!.obtained && Rect.intersects(aladdin!!.dst, collectable!!.dst)) {
            score!!.update_score(10.0)
            collectable!!.obtained = true
            Log.i("Collision", "coin")
        }

        powerUp!!.move(canvas, speed_obstacle)
        // Not gated by intersect. Each power-up subtracts 3*density from the scroll speeds once,
        // e.g. at density 2 obstacles drop from 10 to 4 per frame at the start of a run.
        if (!powerUp!!.obtained && Rect.intersects(aladdin!!.dst, powerUp!!.dst)) {
            powerUp!!.obtained = true
            reduceSpeed()
            Log.i("Collision", "power")
        }

        // move and collides with obstacle
        if (start > 0){
            // speed_aladdin grows by acceleration while dir_aladdin is 1.0 and shrinks by
            // accelerationUp otherwise, e.g. three frames at density 1 with dir 1 give 1.5. Above
            // the top edge it is zeroed and the sprite is clamped to 0.
            if (aladdin!!.dst.top >= 0) {

                if (dir_aladdin == 1.0f){
                    speed_aladdin += acceleration

                }
                else{
                    speed_aladdin -= accelerationUp


                }
            } else {
                speed_aladdin = 0f

                aladdin!!.dst.top = 0
            }

                // At the top edge, any direction other than 1.0 stops the sprite, while dir 1.0
                // adds a second acceleration on that frame.
                if (aladdin!!.dst.top == 0){
                    if (dir_aladdin != 1.0f)
                        speed_aladdin = 0f
                }

                if (aladdin!!.dst.top == 0){
                    if (dir_aladdin != -1.0f)
                        speed_aladdin += acceleration

                }
        }

        if (!intersect) {
            aladdin!!.move(canvas, speed_aladdin)
            //check collisions with obstacles
            for (i in 0..3) {
                if (obstacleModel!!.obstacles[i]!!.isPresent) {
                    if (Rect.intersects(aladdin!!.dst, obstacleModel!!.obstacles[i]!!.dst)) {
                        pausegame()
                        intersect = true
                    }
                }
            }
            if (Rect.intersects(aladdin!!.dst,birdModel!!.bird.dst)){
                pausegame()
                intersect = true
            }
            // Falling past the bottom edge also ends the run; dir_aladdin becomes 0 so it matches
            // neither direction value.
            if (aladdin!!.dst.bottom > point!!.y && !retryDialogShown) {
                pausegame()
                intersect = true
                dir_aladdin = 0f
            }
            // Adds 0.05 per frame, about 3 points per second at the 16 ms frame delay.
            score!!.update_score(0.05)
        }
        else{

            // Once hit, only the fall animation runs; when it reports done the dialog opens and
            // retryDialogShown stops the frame loop.
            if(aladdin!!.fallDown(canvas, density)){
                viewDialog!!.showDialog(context)
                retryDialogShown = true
            }
        }
        score!!.displayScore(canvas)

        //increase speed
        sand_speed += inc
        sky_speed += inc
        speed_obstacle += inc
        speed_bird += inc

        // Once the dialog is shown no further frame is posted, until dismiss calls invalidate.
        if (!retryDialogShown)
            postInvalidateDelayed(FRAME_DELAY)

    }
    /**
     * Flips between 1 and -1 and bumps start, which turns on vertical motion in onDraw.
     */
    fun changeDir(){

        dir_aladdin *= -1f
        start++
    }

    /**
     * Starts a run fresh: zero score, density-scaled speeds, cleared intersect and start. The
     * accelerations are reassigned before scaling so repeated calls don't compound; density 3
     * gives sand 12, sky 6, obstacles 15, bird 27.
     */
    fun setSpeed() {
        score!!.setScore(0.0f)
        sand_speed = 4 * density
        sky_speed = 2 * density
        speed_aladdin = 0f
        speed_obstacle = 5 * density
        speed_bird = 9 * density
        acceleration = 0.5f
        accelerationUp = 0.75f
        acceleration *= density
        accelerationUp *= density
        inc = 0.01f*density
        intersect = false
        start = 0


    }

    fun reduceSpeed() {
        sand_speed -= 3 * density
        sky_speed -= 3 * density
        speed_obstacle -= 3 * density
        speed_bird -= 3 * density

    }

    /**
     * Zeroes the accelerations and inc as well, so nothing moves during the fall animation until
     * setSpeed restores them.
     */
    fun pausegame() {
        sand_speed = 0f
        sky_speed = 0f
        speed_aladdin = 0f
        speed_obstacle = 0f
        speed_bird = 0f
        acceleration = 0f
        accelerationUp = 0f
        inc = 0f
    }

    /**
     * Shows the end-of-run dialog and handles its retry and exit buttons.
     */
    inner class ViewDialog {
        var dialog: Dialog? = null

        fun showDialog(context: Context) {
            dialog = Dialog(context)
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog!!.setCanceledOnTouchOutside(false)
            dialog!!.setContentView(R.layout.retry_dialog)

            val scoreText = dialog!!.findViewById<TextView>(R.id.scoreView)
            scoreText.text = "Your score: " + score!!.scoreText

            // parseInt throws NumberFormatException unless scoreText is plain integer text.
            listener!!.updateScore(Integer.parseInt(score!!.scoreText))

            val window = dialog!!.window

            //retry event
            dialog!!.findViewById<Button>(R.id.retry).setOnClickListener {
                dismiss()
            }

            //exit event
            dialog!!.findViewById<Button>(R.id.exit).setOnClickListener {
                // The listener is told to finish before the dialog closes.
                listener!!.finishAct()
                dialog!!.dismiss()
            }

            // The dialog window fills the screen with a transparent background.
            window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            dialog!!.show()

        }

        /**
         * Does nothing until showDialog has created a dialog. It rebuilds every sprite from point
         * and context; the Score object is kept, but setSpeed zeroes it.
         */
        fun dismiss() {
            if (dialog != null) {

                dir_aladdin = 1f
                aladdin = Aladdin(context, point!!)
                sand = BackGround(context, R.drawable.sand, point!!.x * 3, point!!.y / 2)
                sky = BackGround(context, R.drawable.sky, point!!.x * 6 / 5, point!!.y)
                obstacleModel = ObstacleModel(point!!, context, score!!)
                birdModel = BirdModel(point!!, context, score!!)
                collectable = Collectable(context, game!!, point!!)
                powerUp = PowerUp(context, game!!, point!!)
                setSpeed()
                retryDialogShown = false
                // Restarts the frame loop that stopped while retryDialogShown was true.
                invalidate()
                dialog!!.dismiss()
            }

        }
    }
}
