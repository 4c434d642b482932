/*
 * Tests the dessert challenge with fake accelerometer readings. An accelerometer is added to
 * Robolectric's sensor manager before each test, readings are sent to the app's listeners, and the
 * test waits for the image to settle. Check is then tapped while Build.VERSION.SDK_INT is swapped
 * for a chosen level; passing stores challenge 3 and returns to the story screen.
 */
package delta.nitt.inductionclues

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class GyroTest {
    /**
     * A getter, so each use reads the shadow of the current test's application.
     */
    private val sensors get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager)

    @Before
    fun addAccelerometer() = sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))

    /**
     * z defaults to 9.8, about gravity on a phone lying flat, so only x and y vary.
     */
    private fun shake(x: Float, y: Float = 0f, z: Float = 9.8f) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)
        val accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(x, y, z)).build())
    }

    /** Taps check as if the phone ran the given API level. */
    private fun MainActivity.check(apiLevel: Int) {
        // The real level is saved and put back in finally, so later code sees it even if the click
        // throws.
        val running = Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", apiLevel)
        try {
            findViewById<TextView>(R.id.checkButton).performClick()
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", running)
        }
    }

    @Test
    fun shakingToTheDessertOfTheRunningApiPassesTheChallenge() {
        val activity = openChallenge(0, R.id.gyroFragment2)
        val dessert = activity.findViewById<ImageView>(R.id.dessert)
        // From a1, one shake of +35 on x settles on a9; the wait also needs translationX back at
        // 0, meaning the slide has ended.
        assertEquals(R.drawable.a1, dessert.shownDrawable())
        shake(35f)
        waitUntil { dessert.shownDrawable() == R.drawable.a9 && dessert.translationX == 0f }
        // With a9 shown, level R passes.
        activity.check(Build.VERSION_CODES.R)
        activity.onScreen(R.id.narationFragment2)
        waitUntil { storedChallenge() == 3 }
        // Leaving the screen must unregister every sensor listener.
        assertEquals(emptyList<Any>(), sensors.listeners)
    }

    @Test
    fun shakesStepBothWaysAndOnlyTheBandsPositionPasses() {
        val activity = openChallenge(1, R.id.gyroFragment2)
        val dessert = activity.findViewById<ImageView>(R.id.dessert)
        shake(-35f)
        waitUntil { dessert.shownDrawable() == R.drawable.a2 && dessert.translationX == 0f }
        // The 10, 10 reading must not step the image: the next -35 shake gives a3, not a4.
        shake(10f, 10f)
        shake(-35f)
        waitUntil { dessert.shownDrawable() == R.drawable.a3 && dessert.translationX == 0f }
        // At a3 level KITKAT is refused with a snackbar, while LOLLIPOP_MR1 passes.
        activity.check(Build.VERSION_CODES.KITKAT)
        activity.showsSnackbar("Oops!! Try Again")
        activity.check(Build.VERSION_CODES.LOLLIPOP_MR1)
        activity.onScreen(R.id.narationFragment2)
        waitUntil { storedChallenge() == 3 }
    }

    /**
     * Each pair is stored challenge before and after a tap; the last hint, 2, stays at 2.
     */
    @Test
    fun gotStuckMovesToTheNextHint() = gotStuckMoves(R.id.gyroFragment2, 0 to 1, 1 to 2, 2 to 2)
}
