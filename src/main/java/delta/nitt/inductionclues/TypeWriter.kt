/*
 * Types text out by reposting one Runnable on the view's own queue until the whole text is shown.
 */
package delta.nitt.inductionclues

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView that types its text out one character at a time, characterDelay ms apart.
 */
class TypeWriter(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private var fullText: CharSequence = ""
    private var index = 0
    private var characterDelay: Long = 100

    private val characterAdder = object : Runnable {
        override fun run() {
            // index runs one past the length: for "ab" the ticks show "", "a", then "ab", and the
            // check below stops.
            text = fullText.subSequence(0, index++)
            if (index <= fullText.length) {
                postDelayed(this, characterDelay)
            }
        }
    }

    fun animateText(text: CharSequence) {
        fullText = text
        index = 0
        setText("")
        // Dropping a queued tick stops an earlier text from typing over the new one.
        removeCallbacks(characterAdder)
        postDelayed(characterAdder, characterDelay)
    }

    fun setCharacterDelay(millis: Long) {
        characterDelay = millis
    }
}
