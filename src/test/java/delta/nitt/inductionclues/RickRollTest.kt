/*
 * Tests the link riddle: text typed into the answer box is checked with the check button. A right
 * answer plays the animation whose solid layer has 2E7D32, stores 6 and returns to the story
 * screen; a wrong one plays the C62828 one and changes nothing.
 */
package delta.nitt.inductionclues

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RickRollTest {
    private fun MainActivity.answer(text: String) {
        findViewById<EditText>(R.id.answerEditText).setText(text)
        findViewById<TextView>(R.id.checkButton).performClick()
    }

    /** Waits for the animation view to show the animation whose solid layer has the given colour. */
    private fun MainActivity.plays(color: String) {
        val lottie = findViewById<LottieAnimationView>(R.id.lottieAnimationViewForRickRoll)
        // composition stays null until loaded; the first layer's text holds its colour.
        waitUntil { lottie.composition?.layers?.firstOrNull()?.toString()?.contains(color) == true }
    }

    @Test
    fun theVideoIdPassesTheRiddle() {
        // The found stage, -1, also moves on to 6.
        val activity = openChallenge(-1, R.id.rickRollFragment)
        // The full video link passes as well as the bare id.
        activity.answer("https://youtu.be/dQw4w9WgXcQ")
        activity.plays("2E7D32")
        waitUntil { storedChallenge() == 6 }
        activity.onScreen(R.id.narationFragment2)
    }

    @Test
    fun theWayOnIsTakenOnceAndNotAfterLeaving() {
        val looper = shadowOf(Looper.getMainLooper())
        var activity = openChallenge(3, R.id.rickRollFragment)
        // A second right answer within a second must still end on the story screen after five more
        // seconds.
        activity.answer("dQw4w9WgXcQ")
        looper.idleFor(Duration.ofSeconds(1))
        activity.answer("dQw4w9WgXcQ")
        looper.idleFor(Duration.ofSeconds(5))
        assertEquals(R.id.narationFragment2, activity.nav.currentDestination?.id)

        // Leaving with Back before the delay ends must also leave the player on the story screen.
        activity = openChallenge(3, R.id.rickRollFragment)
        activity.answer("dQw4w9WgXcQ")
        activity.onBackPressed()
        looper.idleFor(Duration.ofSeconds(5))
        assertEquals(R.id.narationFragment2, activity.nav.currentDestination?.id)
    }

    @Test
    fun aWrongAnswerPlaysTheOtherAnimationAndChangesNothing() {
        val activity = openChallenge(3, R.id.rickRollFragment)
        // One character short counts as wrong.
        activity.answer("dQw4w9WgXc")
        activity.plays("C62828")
        // The pause gives any stray write time to land before the stored value is checked.
        Thread.sleep(200)
        assertEquals(3, storedChallenge())
        assertEquals(R.id.rickRollFragment, activity.nav.currentDestination?.id)
    }

    @Test
    fun gotStuckMovesToTheNextHint() = gotStuckMoves(R.id.rickRollFragment, 3 to 4, 4 to 5, 5 to 5)
}
