/*
 * Checks each row of the story screen's table: opens the challenge's screen, goes back, and waits
 * for that challenge's text to be typed in full. A stored 8 gives the finished text and no button.
 */
package delta.nitt.inductionclues

import android.view.View
import android.widget.Button
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoryTest {
    @Test
    fun eachChallengeIsToldAndItsButtonLeadsToItsScreen() {
        // -1 is listed with 3 to 5 because it opens the same screen.
        val story = listOf(
            Triple(0, R.string.naration_dessert, R.id.gyroFragment2),
            Triple(1, R.string.naration_dessert_hint1, R.id.gyroFragment2),
            Triple(2, R.string.naration_dessert_hint2, R.id.gyroFragment2),
            Triple(3, R.string.naration_link, R.id.rickRollFragment),
            Triple(4, R.string.naration_link_hint1, R.id.rickRollFragment),
            Triple(5, R.string.naration_link_hint2, R.id.rickRollFragment),
            Triple(-1, R.string.naration_link_found, R.id.rickRollFragment),
            Triple(6, R.string.naration_quiz, R.id.quizFragment),
            Triple(7, R.string.naration_qr, R.id.QRFragment),
        )
        for ((challenge, text, screen) in story) {
            val activity = openChallenge(challenge, screen)
            // Back from the challenge screen must land on the story screen.
            activity.nav.popBackStack()
            activity.onScreen(R.id.narationFragment2)
            waitUntil { activity.findViewById<TextView>(R.id.narationText).text == activity.getString(text) }
        }
    }

    @Test
    fun theFinishedHuntLeadsNowhere() {
        // 8 has no row in the table, so the finishing text shows.
        storeProgress(8)
        val activity = startApp()
        waitUntil { activity.findViewById<TextView>(R.id.narationText).text == activity.getString(R.string.naration_finished) }
        assertEquals(View.GONE, activity.findViewById<Button>(R.id.narationButton).visibility)
    }
}
