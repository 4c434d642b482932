package delta.nitt.inductionclues

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.findNavController
import delta.nitt.inductionclues.repository.DataStoreRepository
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

val repository: DataStoreRepository get() = DataStoreRepository.getInstance(RuntimeEnvironment.getApplication())

private var storeOwner: Any? = null

/**
 * Gives the test its own store, in its own app's files, holding the progress a player who got that far would have.
 * The app keeps one store a process, and one left by an earlier test can wait for ever on a looper that test reset.
 */
fun storeProgress(challenge: Int, attempts: Int = 0, answers: String = "") = runBlocking {
    if (storeOwner !== RuntimeEnvironment.getApplication()) {
        DataStoreRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        storeOwner = RuntimeEnvironment.getApplication()
    }
    repository.storeCurrentChallenge(challenge)
    repository.storeCurrentAttempt(attempts)
    repository.storeCurrentQuizAns(answers)
}

fun storedChallenge() = runBlocking { repository.getCurrentChallenge() }

/** Lets the main looper and the app's background threads run, 50 ms of clock a step, until the condition holds. */
fun waitUntil(condition: () -> Boolean) {
    repeat(1000) {
        if (condition()) return
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }
    assertTrue("condition not met in time", condition())
}

fun startApp(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

val MainActivity.nav: NavController get() = findNavController(R.id.nav_host_fragment)

fun MainActivity.onScreen(id: Int) {
    waitUntil { nav.currentDestination?.id == id }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Starts the app at the stored challenge and taps the story screen's button to that challenge's screen. */
fun openChallenge(challenge: Int, screen: Int, attempts: Int = 0, answers: String = ""): MainActivity {
    storeProgress(challenge, attempts, answers)
    val activity = startApp()
    val button = activity.findViewById<Button>(R.id.narationButton)
    waitUntil { button.hasOnClickListeners() }
    button.performClick()
    activity.onScreen(screen)
    return activity
}

/** From each stored challenge, taps a challenge screen's "Got stuck": back to the story, the next hint stored. */
fun gotStuckMoves(screen: Int, vararg steps: Pair<Int, Int>) {
    for ((from, to) in steps) {
        val activity = openChallenge(from, screen)
        activity.findViewById<TextView>(R.id.gotStuckTextview).performClick()
        activity.onScreen(R.id.narationFragment2)
        waitUntil { storedChallenge() == to }
    }
}

fun MainActivity.showsSnackbar(text: String) =
    waitUntil { findViewById<TextView?>(com.google.android.material.R.id.snackbar_text)?.text?.toString() == text }

/** The view shows whole on the screen, at no less than its least height. */
fun View.assertFullyShown() {
    val shown = Rect()
    assertTrue(getGlobalVisibleRect(shown) && shown.height() == height && height >= minimumHeight)
}

fun ImageView.shownDrawable() = shadowOf(drawable).createdFromResId
