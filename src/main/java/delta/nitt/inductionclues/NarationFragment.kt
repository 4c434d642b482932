/*
 * Shows the story text for the stored challenge number and sets the one button to open that
 * challenge's screen. The repository, factory and view model are built lazily, so the activity is
 * first touched once the fragment is attached. The observer then rewrites both the text and the
 * button each time the stored challenge changes. Any number without a mapping, 8 included, gets
 * the finishing text and a hidden button.
 */
package delta.nitt.inductionclues

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController

import delta.nitt.inductionclues.repository.DataStoreRepository
import delta.nitt.inductionclues.viewmodels.MainViewModel
import delta.nitt.inductionclues.viewmodels.MainViewModelFactory

/**
 * The story screen: types out the text of the stored challenge and its button leads to that
 * challenge's screen. Challenge 8 ends the hunt, so there the button is hidden.
 */
class NarationFragment : Fragment() {
    /**
     * Built from the application context rather than the activity, so the view model that holds it
     * does not keep an activity alive.
     */
    private val dataStoreRepository: DataStoreRepository by lazy {
        DataStoreRepository.getInstance(requireActivity().applicationContext)
    }
    private val mainViewModelFactory: MainViewModelFactory by lazy { MainViewModelFactory(dataStoreRepository) }
    /**
     * viewModels scopes the view model to this fragment, and the factory is what hands it the
     * repository.
     */
    private val viewModel: MainViewModel by viewModels { mainViewModelFactory }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_naration, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val typeWriter = view.findViewById<TypeWriter>(R.id.narationText)
        val button = view.findViewById<Button>(R.id.narationButton)
        // Fifty milliseconds per character, half the TypeWriter's default of 100.
        typeWriter.setCharacterDelay(50)

        // Bound to viewLifecycleOwner, so the observer goes away with the view and a returning
        // player does not leave observers on an old view.
        viewModel.currentChallengeLiveData.observe(viewLifecycleOwner) { challenge ->
            val (text, action) = when (challenge) {
                // Each pair is the string to type and the action the button fires; a challenge's
                // hints reuse its action, so 4 types naration_link_hint1 but opens the same screen
                // as 3.
                0 -> R.string.naration_dessert to R.id.action_narationFragment2_to_gyroFragment2
                1 -> R.string.naration_dessert_hint1 to R.id.action_narationFragment2_to_gyroFragment2
                2 -> R.string.naration_dessert_hint2 to R.id.action_narationFragment2_to_gyroFragment2
                3 -> R.string.naration_link to R.id.action_narationFragment2_to_rickRollFragment
                4 -> R.string.naration_link_hint1 to R.id.action_narationFragment2_to_rickRollFragment
                // The -1 case below also leads to this screen, which is why it sits here and not
                // in numeric order.
                5 -> R.string.naration_link_hint2 to R.id.action_narationFragment2_to_rickRollFragment
                -1 -> R.string.naration_link_found to R.id.action_narationFragment2_to_rickRollFragment
                6 -> R.string.naration_quiz to R.id.action_narationFragment2_to_quizFragment
                7 -> R.string.naration_qr to R.id.action_narationFragment2_to_QRFragment
                else -> R.string.naration_finished to null
            }
            // animateText starts again from the first character, so a new value replaces text that
            // is still being typed.
            typeWriter.animateText(getString(text))
            // GONE rather than INVISIBLE, so the hidden button also gives up its space.
            button.visibility = if (action == null) View.GONE else View.VISIBLE
            // The listener is replaced on each emission, so a tap always uses the latest action;
            // for a finished hunt the action is null and the tap does nothing.
            button.setOnClickListener { action?.let { findNavController().navigate(it) } }
        }
    }
}
