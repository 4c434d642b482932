/*
 * Hosts the navigation graph and a footer TextView showing a SpannableString with two tappable
 * ranges. A destination listener switches to landscape and hides the footer on the game screen,
 * and restores portrait and the footer everywhere else. One span opens a web page. The other opens
 * a video and, on the narration screen, updates the challenge value held by DataStoreRepository.
 * onCreate must set navController before back presses are handled.
 */
package delta.nitt.inductionclues

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.findNavController

import delta.nitt.inductionclues.repository.DataStoreRepository
import delta.nitt.inductionclues.viewmodels.MainViewModel
import delta.nitt.inductionclues.viewmodels.MainViewModelFactory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {
    private lateinit var navController: NavController
    /**
     * Lazy so applicationContext is read only after the activity is attached, since it is not
     * available while the activity is being constructed.
     */
    private val dataStoreRepository: DataStoreRepository by lazy {
        DataStoreRepository.getInstance(applicationContext)
    }
    /**
     * The view model is created on first access, and the factory passes it the shared repository.
     */
    private val viewModel: MainViewModel by viewModels {
        MainViewModelFactory(dataStoreRepository)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        navController = findNavController(R.id.nav_host_fragment)
        // Runs on every destination change, including the start destination, so orientation and
        // footer visibility always match the current screen.
        navController.addOnDestinationChangedListener { controller, destination, arguments ->
            if (destination.id == R.id.gameFragment) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                val madeByTV = findViewById<TextView>(R.id.textView4)
                madeByTV.visibility = View.GONE
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                val madeByTV = findViewById<TextView>(R.id.textView4)
                madeByTV.visibility = View.VISIBLE
            }
        }

        // Span offsets depend on this exact text: 15..25 is the trailing ten-character name, and
        // 9..11 is the space and heart before "by". Changing the string means moving every range.
        val mySpannableString = SpannableString("Made with ❤ by AcmeCoders")
        mySpannableString.setSpan(Color(), 15, 25, 0)
        mySpannableString.setSpan(UnderlineSpan(), 15, 25, 0)

        val delta = object : ClickableSpan() {
            override fun onClick(p0: View) {
                var i = Intent(Intent.ACTION_VIEW)
                i.setData(Uri.parse("https://makers.example/"))
                startActivity(i)
            }

            // super applies the link colour and underline, and the colour is then replaced with
            // green.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.GREEN
            }

        }

        val rickroll = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The destination is checked at tap time, and the stored value is changed only
                // when it is exactly 3.
                if (navController.currentDestination?.id == R.id.narationFragment2) {
                    CoroutineScope(Dispatchers.IO).launch {
                        if (dataStoreRepository.getCurrentChallenge() == 3) {
                            dataStoreRepository.storeCurrentChallenge(-1)
                        }
                    }
                }
                var i = Intent(Intent.ACTION_VIEW)
                i.setData(Uri.parse("https://www.youtube.com/watch?v=dQw4w9WgXcQ"))
                startActivity(i)
            }

            // Without the super call this span keeps the surrounding text colour and has no
            // underline, so it looks like plain text.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }


        mySpannableString.setSpan(delta, 15, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mySpannableString.setSpan(rickroll,9,11,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val madeByTV = findViewById<TextView>(R.id.textView4)
        madeByTV.text = mySpannableString
        // Without LinkMovementMethod the TextView does not pass taps on to ClickableSpan.onClick.
        madeByTV.movementMethod = LinkMovementMethod.getInstance();

    }

    override fun onBackPressed() {
        var currentDestination = navController.currentDestination

        // Back navigation is blocked while the QR screen is shown
        if (currentDestination?.id != R.id.QRFragment) {
            super.onBackPressed()
        }
    }
}
