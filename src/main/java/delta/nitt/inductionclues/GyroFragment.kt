/*
 * A shake-to-browse screen: a strong shake slides an image off one edge and brings the next or
 * previous of nine drawables in from the other, and a button moves on only when the shown index
 * fits the device's Android version band. The index lives in an activity-scoped MainViewModel, so
 * it survives this fragment's view being rebuilt. The accelerometer listener is registered in
 * onViewCreated and removed in onDestroyView, and the animating flag stops a new shake from
 * starting a slide while one is running. Both the button and the got-stuck text update the
 * challenge in the view model and navigate to the same destination.
 */
package delta.nitt.inductionclues

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.google.android.material.snackbar.Snackbar

import delta.nitt.inductionclues.repository.DataStoreRepository
import delta.nitt.inductionclues.viewmodels.MainViewModel
import delta.nitt.inductionclues.viewmodels.MainViewModelFactory

class GyroFragment : Fragment() {
    /**
     * Screen size in pixels, set in onViewCreated; half the width is how far a slide moves.
     */
    var width = 0
    var height = 0
    /**
     * True from the start of a slide until its return animation ends; shakes during that time are
     * ignored.
     */
    var animating = false
    private lateinit var dessert: ImageView
    private val viewModelFactory by lazy{
        MainViewModelFactory(DataStoreRepository.getInstance(requireContext()))
    }
    /**
     * Scoped to the activity, so desertPosition is shared with that activity's other fragments and
     * kept when this view is rebuilt.
     */
    internal val viewModel: MainViewModel by lazy {
        ViewModelProvider(requireActivity(), viewModelFactory).get(MainViewModel::class.java)
    }
    val sensorMgr: SensorManager by lazy{
        requireContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }
    private var shakeListener: SensorEventListener? = null


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_gryo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        width = requireContext().resources.displayMetrics.widthPixels
        height = requireContext().resources.displayMetrics.heightPixels

        dessert = view.findViewById(R.id.dessert)
        // Drawables are looked up by the name "a" plus the index, so position 3 loads a3; the
        // index must stay within 1..9, which animate maintains.
        dessert.setImageResource(
                requireContext().resources.getIdentifier("a" + viewModel.desertPosition, "drawable", requireContext().packageName))
        //Listen for accelerometer shakes, until the view is destroyed
        shakeListener = object : SensorEventListener {

            override fun onSensorChanged(event: SensorEvent?) {
                if (event != null && event.values.size == 3) {

                    //Only react to a strong shake
                    var acceleration = Math.sqrt(Math.pow(event.values[0].toDouble(), 2.0) +
                            Math.pow(event.values[1].toDouble(), 2.0) +
                            Math.pow(event.values[2].toDouble(), 2.0))
                    // The magnitude includes gravity, so a phone at rest reads about 9.8 and only
                    // a sharp movement passes 30.
                    if (acceleration > 30) {
                        if (!animating) {
                            // x is the absolute value of values[0], so values[0] / x is +1 or -1
                            // and only the sign of the sideways push is kept: values[0] = -25 with
                            // width 1080 gives animate(-540, 0).
                            val x = if (event.values[0] < 0) event.values[0] * -1 else event.values[0]
                            animate(width / 2f * (event.values[0] / x), 0f)
                        }
                    }
                }
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

            }
        }
        // The listener keeps receiving events at SENSOR_DELAY_UI rate until onDestroyView
        // unregisters it.
        sensorMgr.registerListener(shakeListener, sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI)

        val button = view.findViewById<Button>(R.id.checkButton)

        // Each index 1..9 is paired with one band of SDK levels, lowest first: 1 below KITKAT, 2
        // from KITKAT to below LOLLIPOP, and so on, with 9 only at R exactly. A device above R
        // matches no branch and always gets the Snackbar.
        button.setOnClickListener {
            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT && viewModel.desertPosition==1){
                loadNext()
            }
            else if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT&&viewModel.desertPosition==2){
                loadNext()
            }
            else if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M &&Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP  &&viewModel.desertPosition==3){
                loadNext()
            }
            else if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N&&Build.VERSION.SDK_INT>= Build.VERSION_CODES.M &&viewModel.desertPosition==4){
                loadNext()
            }
            else if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.N &&viewModel.desertPosition==5){
                loadNext()
            }
            else if(Build.VERSION.SDK_INT<Build.VERSION_CODES.P&&Build.VERSION.SDK_INT>= Build.VERSION_CODES.O &&viewModel.desertPosition==6){
                loadNext()
            }
            else if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.P  &&viewModel.desertPosition==7){
                loadNext()
            }
            else if(Build.VERSION.SDK_INT<Build.VERSION_CODES.R&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && viewModel.desertPosition==8){
                loadNext()
            }
            else if(Build.VERSION.SDK_INT==Build.VERSION_CODES.R && viewModel.desertPosition==9) {
                loadNext()
            }
            else {
               Snackbar.make(view,"Oops!! Try Again",Snackbar.LENGTH_SHORT).show()
            }
        }
        val gotStuckTextView=view.findViewById<TextView>(R.id.gotStuckTextview)
        gotStuckTextView.setOnClickListener{
            // On the first emitted value, challenge 0 becomes 1 and 1 becomes 2. Any other value is
            // left unchanged, and navigation happens in every case; later emissions are not heard.
            viewModel.currentChallengeLiveData.observe(viewLifecycleOwner) {
                viewModel.currentChallengeLiveData.removeObservers(viewLifecycleOwner)
                when(it){
                   0-> viewModel.updateCurrentChallenge(1)
                    1-> viewModel.updateCurrentChallenge(2)
                }
                findNavController().navigate(R.id.action_gyroFragment2_to_narationFragment2)

            }
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated; without it each rebuilt view would add
        // another listener, and old ones would keep animating a detached image.
        sensorMgr.unregisterListener(shakeListener)
    }

    fun loadNext() {
        // Sets challenge 3 whatever the current value is, then navigates.
        viewModel.updateCurrentChallenge(3)
        findNavController().navigate(R.id.action_gyroFragment2_to_narationFragment2)

    }


    /**
     * Slides the image to (initialX, initialY) over 300 ms, changes the index, places the new
     * image at the mirrored offset -2 times the target, then slides it back to 0, clearing
     * animating only after that second slide.
     */
    fun animate(initialX: Float, initialY: Float) {
        animating = true
        dessert.animate()
                .translationX(initialX)
                .translationY(initialY)
                .setDuration(300)
                .withEndAction {
                    // A leftward slide (negative x) steps forward and a rightward one steps back,
                    // both wrapping within 1..9: 9 becomes 10 % 10 = 0 and then 1, while 1 becomes
                    // 0 and then 9.
                    if (initialX < 0) {
                        viewModel.desertPosition++
                        viewModel.desertPosition %= 10
                        if (viewModel.desertPosition == 0) {
                            viewModel.desertPosition = 1
                        }
                    } else {
                        viewModel.desertPosition--
                        if (viewModel.desertPosition == 0) {
                            viewModel.desertPosition = 9
                        }
                    }

                    dessert.setImageResource(requireContext().resources.getIdentifier("a" + viewModel.desertPosition, "drawable", requireContext().packageName))
                    // With initialX = -540 the new image starts at +1080, past the right edge, so
                    // it enters from the side opposite to where the old one left.
                    dessert.setTranslationX(-2 * initialX)
                    dessert.setTranslationY(-2 * initialY)
                    dessert.animate().translationX(0f).translationY(0f).setDuration(300).withEndAction {
                        animating = false
                    }
                }
    }

}
