/*
 * Tests the start of the app: the story screen, the credit line under the nav host and its links,
 * hiding that line on the game screen, and stored progress that survives a restart. Links are
 * tapped by calling the span's onClick and reading the intent the activity started.
 */
package delta.nitt.inductionclues

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private fun MainActivity.credit() = findViewById<TextView>(R.id.textView4)

    /** Taps the credit line's link that covers the given offset. */
    private fun MainActivity.tapCredit(offset: Int): Intent {
        val text = credit().text as Spanned
        // getSpans picks the clickable span covering that one character; single fails if there is
        // none or more than one.
        text.getSpans(offset, offset + 1, ClickableSpan::class.java).single().onClick(credit())
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun startsOnTheStoryScreenWithTheCreditLine() {
        storeProgress(0)
        val activity = startApp()
        activity.onScreen(R.id.narationFragment2)
        // The heart is a single character, so offsets count it as one.
        assertEquals("Made with ❤ by AcmeCoders", activity.credit().text.toString())
        assertEquals(View.VISIBLE, activity.credit().visibility)
        waitUntil { activity.findViewById<TextView>(R.id.narationText).text == activity.getString(R.string.naration_dessert) }
    }

    @Test
    fun creditLinksOpenThePagesAndTheHeartFindsTheLinkOnlyAtChallengeThree() {
        storeProgress(4)
        var activity = startApp()
        // At challenge 4, offset 20 opens the makers' page, while the heart at offset 10 opens a
        // page but leaves the challenge at 4.
        assertEquals("https://makers.example/", activity.tapCredit(20).dataString)
        assertEquals(Intent.ACTION_VIEW, activity.tapCredit(10).action)
        Thread.sleep(200)
        assertEquals(4, storedChallenge())

        storeProgress(3)
        activity = startApp()
        // At challenge 3 the heart opens the video and stores -1, the found stage.
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", activity.tapCredit(10).dataString)
        waitUntil { storedChallenge() == -1 }
    }

    @Test
    fun creditLineIsHiddenOnlyOnTheGameScreen() {
        storeProgress(7)
        val activity = startApp()
        // Navigates straight by action ids, with no taps.
        activity.nav.navigate(R.id.action_narationFragment2_to_QRFragment)
        activity.nav.navigate(R.id.action_QRFragment_to_gameFragment)
        assertEquals(View.GONE, activity.credit().visibility)
        activity.nav.popBackStack()
        assertEquals(View.VISIBLE, activity.credit().visibility)
    }

    @Test
    fun progressIsStillThereWhenTheAppStartsAgain() {
        storeProgress(6, attempts = 4, answers = "[0,2]")
        // The first activity is finished before the second starts, so the quiz text must come from
        // storage.
        startApp().finish()
        val activity = startApp()
        waitUntil { activity.findViewById<TextView>(R.id.narationText).text == activity.getString(R.string.naration_quiz) }
    }
}
