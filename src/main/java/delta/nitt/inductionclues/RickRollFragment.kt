package delta.nitt.inductionclues

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.airbnb.lottie.LottieAnimationView
import delta.nitt.inductionclues.repository.DataStoreRepository
import delta.nitt.inductionclues.viewmodels.MainViewModel
import delta.nitt.inductionclues.viewmodels.MainViewModelFactory
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RickRollFragment : Fragment() {
    /**
     * Lazy so requireActivity() is only reached after the fragment is attached; evaluating it at
     * construction would throw.
     */
    private val dataStoreRepository: DataStoreRepository by lazy {
        DataStoreRepository.getInstance(requireActivity().applicationContext)
    }

    private val mainViewModelFactory: MainViewModelFactory by lazy {MainViewModelFactory(dataStoreRepository)}

    /**
     * Built through the factory so the ViewModel gets the shared DataStoreRepository instance.
     */
    internal val viewModel: MainViewModel by viewModels {mainViewModelFactory}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_rickroll, container, false)
        return view
    }

    //Set the on click listeners
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //Find the answEditText
        val answerEditText = view.findViewById<EditText>(R.id.answerEditText)
        val checkButton = view.findViewById<AppCompatButton>(R.id.checkButton)
        val gotStuckTextView = view.findViewById<TextView>(R.id.gotStuckTextview)
        val lottieAnimation = view.findViewById<LottieAnimationView>(R.id.lottieAnimationViewForRickRoll)

        //Set on clicklisteners for the checkbutton
        checkButton.setOnClickListener {
            // Stop the current animation before swapping in the result animation.
            lottieAnimation.pauseAnimation()
            //Check if the answer is correct
            val answer = answerEditText.text.toString()
            // Substring match, case-sensitive: any answer containing this text passes, even with
            // extra text around it.
            if (answer.contains("dQw4w9WgXcQ")) { //Check the answer
                lottieAnimation.setAnimation(R.raw.task_done_robot)
                lottieAnimation.playAnimation()
                //Save the current_challenge value to datastore
                viewModel.updateCurrentChallenge(6)
                //Move on to the next challenge time delay of 4 seconds for the animation to finish;
                //the wait ends with this screen's view, so a second check's wait or one after leaving never navigates
                viewLifecycleOwner.lifecycleScope.launch {
                    delay(4000)
                    findNavController().navigate(R.id.action_rickRollFragment_to_narationFragment2)
                }
            }
            //The answer is wrong
            else {
                //Set that task not completed animation
                lottieAnimation.setAnimation(R.raw.task_not_done_robot)
                lottieAnimation.playAnimation()
            }
        }

        //Skip ahead according to the current challenge and go to the narration.
        gotStuckTextView.setOnClickListener{
            // Reads the stored challenge: 3 becomes 4, 4 becomes 5, any other value is left
            // unchanged, then it moves to the narration. Only the first value is heard.
            viewModel.currentChallengeLiveData.observe(
                viewLifecycleOwner, {
                    viewModel.currentChallengeLiveData.removeObservers(viewLifecycleOwner)
                    if(it == 3){
                        viewModel.updateCurrentChallenge(4)
                    }
                    else if(it == 4){
                        viewModel.updateCurrentChallenge(5)
                    }
                    findNavController().navigate(R.id.action_rickRollFragment_to_narationFragment2)
                })
        }
    }
}
