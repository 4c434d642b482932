/*
 * Robolectric tests for the obstacle game: one run is played through the app to its retry dialog
 * and back, and coins, power-ups, hits and the obstacle slots are checked directly. Each frame is
 * drawn by calling draw on one shared bitmap canvas, so a test controls exactly how many frames
 * pass. Native graphics mode makes that drawing real.
 */
package delta.nitt.inductionclues

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.view.View
import android.widget.Button
import android.widget.TextView
import delta.nitt.inductionclues.game.AladdinScoreListener
import delta.nitt.inductionclues.game.Game
import delta.nitt.inductionclues.game.Obstacle
import delta.nitt.inductionclues.game.ObstacleModel
import delta.nitt.inductionclues.game.Score
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GameTest {
    /**
     * Reaches the game as a player does, from the QR challenge's play button, and returns the view
     * made by the nav host's only child fragment.
     */
    private fun openGame(): Pair<MainActivity, Game> {
        val activity = openChallenge(7, R.id.QRFragment)
        activity.findViewById<View>(R.id.playGames).performClick()
        activity.onScreen(R.id.gameFragment)
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        // single() fails the test if the host holds more or fewer than one fragment.
        return activity to host.childFragmentManager.fragments.single().view as Game
    }

    /** One screen to draw every frame on; it is at least as large as each game's. */
    private val screen = Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888))

    /**
     * A direct draw call advances the game by exactly one frame.
     */
    private fun Game.frame() = draw(screen)

    /** Taps to rise, taps again to fall, and draws frames until the run ends; gives the retry dialog. */
    private fun Game.playToTheEnd(): Dialog {
        performClick()
        repeat(10) { frame() }
        performClick()
        // The guard stops drawing once the dialog is up; 2000 is only an upper bound on the frames
        // a run may take.
        repeat(2000) { if (!retryDialogShown) frame() }
        return ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }
    }

    @Test
    fun aRunEndsInTheRetryDialogWithItsScoreAndExitLeavesTheGame() {
        val (activity, game) = openGame()
        // The game screen forces landscape and hides the credit line, textView4.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.textView4).visibility)
        var dialog = game.playToTheEnd()
        // The dialog shows the same whole-number text the score keeps.
        assertEquals("Your score: ${game.score!!.scoreText}", dialog.findViewById<TextView>(R.id.scoreView).text)

        // Retry must zero the score and clear both the dialog flag and the hit flag before a
        // second run.
        dialog.findViewById<Button>(R.id.retry).performClick()
        assertEquals("0", game.score!!.scoreText)
        assertFalse(game.retryDialogShown || game.intersect)
        dialog = game.playToTheEnd()
        // Exit leaves the game for the QR screen, where the credit line is visible again and the
        // play button still opens the game.
        dialog.findViewById<Button>(R.id.exit).performClick()
        activity.onScreen(R.id.QRFragment)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.textView4).visibility)
        activity.findViewById<View>(R.id.playAladdin).apply { assertFullyShown() }.performClick()
        activity.onScreen(R.id.gameFragment)
    }

    /**
     * Every score the game reports is recorded; the hit test takes one out per game.
     */
    private val scores = mutableListOf<Int>()
    private val listener = object : AladdinScoreListener {
        override fun updateScore(score: Int) { scores += score }
        override fun finishAct() {}
    }

    /**
     * Progress 7 is stored before the app starts; the game view is then built directly at 800 by
     * 480 and density 1, with the recording listener.
     */
    private fun newGame(): Game {
        storeProgress(7)
        return Game(startApp(), Point(800, 480), 1f, listener)
    }

    @Test
    fun coinsScoreAndPowerUpsSlowDownOnceEach() {
        val game = newGame()
        val hero = game.aladdin!!.dst
        // The coin is put one speed step to the right of the hero's left edge and given the hero's
        // vertical span; the power-up is placed likewise.
        game.collectable!!.apply { x = hero.left + game.speed_obstacle; dst.top = hero.top; dst.bottom = hero.bottom }
        game.powerUp!!.apply { buffer = -1; x = hero.left + game.speed_obstacle; y = hero.top.toFloat() }
        game.frame()
        // After one frame the coin has added 10 and the speed reads 2.01; the second frame adds no
        // score and the speed only moves to 2.02, so neither pickup acts twice.
        assertEquals("10", game.score!!.scoreText)
        assertEquals(2.01f, game.speed_obstacle, 0.001f)
        game.frame()
        assertEquals("10", game.score!!.scoreText)
        assertEquals(2.02f, game.speed_obstacle, 0.001f)
    }

    @Test
    fun hittingAnObstacleOrTheBirdEndsTheRunAndReportsTheScore() {
        // Both kinds of hit, each on a fresh game holding 37 points so the reported score can be
        // recognised.
        for (hit in listOf("obstacle", "bird")) {
            val game = newGame()
            game.score!!.update_score(37.0)
            if (hit == "bird") {
                // The bird's rectangle is copied from the hero's, so the two overlap exactly.
                game.birdModel!!.bird.dst.set(game.aladdin!!.dst)
            } else {
                // Slot 0 gets a 400-tall, 40-wide obstacle, marked present and placed at the
                // hero's centre.
                game.obstacleModel!!.obstacles[0] = Obstacle(game.point!!, 400, 40, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
                    .apply { isPresent = true; pos_x = game.aladdin!!.dst.centerX() }
            }
            game.frame()
            assertTrue(hit, game.intersect)
            // A hit stops every moving layer: the four speeds must add up to zero.
            assertEquals(0f, game.speed_obstacle + game.sky_speed + game.sand_speed + game.speed_bird)
            repeat(500) { if (!game.retryDialogShown) game.frame() }
            // The run's end reports the whole part of the score, 37.
            assertEquals(37, scores.removeAt(0))
        }
    }

    @Test
    fun obstaclesEnterOffTheRightEdgeAndScoreWhenTheyLeaveTheLeft() {
        // The model is tested alone, with its own Score and no Game.
        val point = Point(800, 480)
        val score = Score(point)
        val model = ObstacleModel(point, RuntimeEnvironment.getApplication(), score)
        // last starts null, so the first move fills one slot; speed 0 keeps that obstacle where it
        // entered.
        model.move(screen, 0f)
        val first = model.obstacles.single { it!!.isPresent }!!
        // Height is 480/6 plus nextInt(480/4), so 80 to 199, putting the top between 281 and 400.
        assertTrue(first.dst.left >= 800 - first.breadth / 2 && first.dst.top in 480 - 200..480 - 80)
        model.move(screen, 0f)
        // At speed 0 the last obstacle never moves the gap in, so a second move adds none.
        assertEquals(1, model.obstacles.count { it!!.isPresent })

        // 400 moves of 5 pixels cover 2000, far more than the width, so the first obstacle leaves
        // the left edge; four slots are never exceeded.
        repeat(400) {
            model.move(screen, 5f)
            assertTrue(model.obstacles.count { it!!.isPresent } <= 4)
        }
        assertFalse(first.isPresent)
        // Score only grows in steps of 5 as obstacles leave.
        assertTrue(score.scoreText.toInt() >= 5 && score.scoreText.toInt() % 5 == 0)
    }
}
