/*
 * Tests the quiz screen through its RecyclerView of questions and the confirm dialog after each
 * option tap. Progress is read back from the repository as one pair of attempt count and answer
 * list text, so waits check both together. Nine right answers finish the quiz and store challenge
 * 7.
 */
package delta.nitt.inductionclues

import android.content.DialogInterface
import android.widget.Button
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import delta.nitt.inductionclues.viewmodels.MainViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class QuizTest {
    /** Taps an option of a question, then a button of the confirmation dialog. */
    private fun MainActivity.choose(question: Int, option: Int, confirm: Int = DialogInterface.BUTTON_POSITIVE) {
        option(question, option).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(confirm).performClick()
    }

    private fun MainActivity.option(question: Int, option: Int): Button {
        val quiz = findViewById<RecyclerView>(R.id.quiz)
        // A RecyclerView only holds bound rows, so the row is scrolled to and waited for before
        // its holder is read.
        quiz.scrollToPosition(question)
        waitUntil { quiz.findViewHolderForAdapterPosition(question) != null }
        val card = quiz.findViewHolderForAdapterPosition(question)!!.itemView
        // Options 0 to 3 map to op1 to op4; the button must be fully on screen before it is
        // tapped.
        return card.findViewById<Button>(listOf(R.id.op1, R.id.op2, R.id.op3, R.id.op4)[option]).also { it.assertFullyShown() }
    }

    /**
     * Both values are read in one blocking call so they form one snapshot.
     */
    private fun stored() = runBlocking { repository.getCurrentAttempt() to repository.getCurrentQuizAns() }

    /**
     * Grid cells are tagged with their index as text.
     */
    private fun MainActivity.cell(index: Int) = findViewById<GridLayout>(R.id.grid).findViewWithTag<ImageView>("$index")

    @Test
    fun nineRightAnswersCompleteTheQuiz() {
        // Eight answers are stored, so question 8 is the last; option 2 is its right answer.
        val activity = openChallenge(6, R.id.quizFragment, attempts = 8, answers = "[0,1,2,3,4,5,6,7]")
        activity.choose(8, 2)
        // The count becomes 9 and 8 is appended to the list.
        waitUntil { stored() == 9 to "[0,1,2,3,4,5,6,7,8]" }
        waitUntil { ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)?.text == "You have Successfully completed the challenge" }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        activity.onScreen(R.id.narationFragment2)
        waitUntil { storedChallenge() == 7 }
    }

    @Test
    fun countsAndAnswersRecordedTogetherAreAllKept() {
        storeProgress(6)
        val viewModel = MainViewModel(repository)
        // Two increments and two answers are issued without waiting; both must land, though the
        // answers may be kept in either order.
        repeat(2) { viewModel.incrementAttemptCount() }
        viewModel.updateQuizAns(0)
        viewModel.updateQuizAns(1)
        waitUntil { stored().let { it.first == 2 && it.second in listOf("[0,1]", "[1,0]") } }
    }

    @Test
    fun onlyConfirmedChoicesCountAndOnlyRightOnesRevealTheirCell() {
        val activity = openChallenge(6, R.id.quizFragment, attempts = 2, answers = "[4]")
        // Stored answer 4 reveals cell 4 as delta5, while unanswered cells show default1.
        waitUntil { activity.cell(4).shownDrawable() == R.drawable.delta5 }
        assertEquals(R.drawable.default1, activity.cell(0).shownDrawable())
        waitUntil { activity.findViewById<TextView>(R.id.attempts).text == "Attempts:2" }

        // A choice cancelled with the negative button records nothing.
        activity.choose(0, 1, DialogInterface.BUTTON_NEGATIVE)
        // Option 0 is wrong for question 0: the count rises to 3 and the list stays [4].
        activity.choose(0, 0)
        waitUntil { stored() == 3 to "[4]" }
        // Option 2 is right: 0 is appended and cell 0 shows delta1.
        activity.choose(0, 2)
        waitUntil { stored() == 4 to "[4,0]" }
        waitUntil { activity.cell(0).shownDrawable() == R.drawable.delta1 }
        waitUntil { activity.findViewById<TextView>(R.id.attempts).text == "Attempts:4" }
        // Once a question is answered, its other options are disabled.
        waitUntil { !activity.option(0, 1).isEnabled }
    }
}
