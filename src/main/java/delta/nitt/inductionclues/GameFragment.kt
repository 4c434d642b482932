package delta.nitt.inductionclues

import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import delta.nitt.inductionclues.game.AladdinScoreListener
import delta.nitt.inductionclues.game.Game

/**
 * Hosts the side-scrolling game at the screen's size and density; a tap flips the character's
 * direction, and Exit in the retry dialog leaves the game screen.
 */
class GameFragment : Fragment(), AladdinScoreListener {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val metrics = resources.displayMetrics
        val game = Game(requireContext(), Point(metrics.widthPixels, metrics.heightPixels), metrics.density, this)
        game.setOnClickListener { game.changeDir() }
        return game
    }

    override fun updateScore(score: Int) {
        Log.d("Game", "score $score")
    }

    override fun finishAct() {
        findNavController().popBackStack()
    }
}
