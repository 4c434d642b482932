/*
 * Tests the QR challenge's gallery path against a local MockWebServer. Each check builds a QR
 * image in memory, registers it under a content URI, taps the file button and answers the picker
 * with that URI. A code of the expected form is posted to /verifyUser, and only a valid reply
 * stores challenge 8; other codes, error replies and a stopped server keep challenge 7.
 */
package delta.nitt.inductionclues

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageButton
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import delta.nitt.inductionclues.repository.ApiRepository
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QRTest {
    private val server = MockWebServer()

    /** Points the app's QR check at the test's server, as clues.api.url does for a new process. */
    @Before
    fun pointTheCheckAtTheServer() {
        // Started first, since the URL below needs the port the server chose.
        server.start()
        System.setProperty("clues.api.url", server.url("/").toString())
        // Clears ApiRepository's cached instance by reflection so the next use reads the new
        // property instead of an earlier test's server.
        ApiRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Both permissions are granted up front so no prompt stands in the way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    @After
    fun stopTheServer() {
        server.shutdown()
        // Cleared so later tests do not reach a stopped server.
        System.clearProperty("clues.api.url")
    }

    /** Picks a gallery image that holds the given QR code. */
    private fun MainActivity.pickImageOf(code: String) {
        val matrix = QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200)
        val image = BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB)
        // Black where the matrix bit is set, white elsewhere.
        for (x in 0 until 200) for (y in 0 until 200) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
        val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        // The URI is only a key for the registered stream; each code gets its own.
        val uri = Uri.parse("content://media/external/images/$code")
        shadowOf(contentResolver).registerInputStream(uri, ByteArrayInputStream(png))

        // The button is hidden while a check is running, as a player sees it.
        val fileButton = findViewById<ImageButton>(R.id.fileButton)
        waitUntil { fileButton.visibility == View.VISIBLE }
        fileButton.performClick()
        // The picker intent the app started is answered directly with RESULT_OK and the URI, as a
        // gallery would.
        val picker = shadowOf(this).nextStartedActivityForResult.intent
        shadowOf(this).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun aValidCodeFromTheGalleryUnlocksTheLastChallenge() {
        // MockWebServer gives queued replies in order, one per request.
        server.enqueue(MockResponse().setBody("""{"valid": true}"""))
        val activity = openChallenge(7, R.id.QRFragment)
        activity.pickImageOf("delta_force_ada")
        waitUntil { server.requestCount == 1 }
        val request = server.takeRequest()
        assertEquals("/verifyUser", request.path)
        // For delta_force_ada the body carries UserId ada.
        assertEquals("""{"UserId":"ada"}""", request.body.readUtf8())
        activity.onScreen(R.id.narationFragment2)
        assertEquals(8, storedChallenge())
    }

    @Test
    fun rejectedCodesAndAMissingServerKeepThePlayerOnTheQrScreen() {
        val activity = openChallenge(7, R.id.QRFragment)
        // hello is refused before any request is made.
        activity.pickImageOf("hello")
        activity.showsSnackbar("Life is too short to be generating QR codes")
        assertEquals(0, server.requestCount)

        server.enqueue(MockResponse().setBody("""{"valid": false}"""))
        activity.pickImageOf("delta_force_bob")
        activity.showsSnackbar("Don't Try to Cheat!! Complete the Challenge Correctly!!")
        // A 500 is refused even though its body says valid.
        server.enqueue(MockResponse().setResponseCode(500).setBody("""{"valid": true}"""))
        activity.pickImageOf("delta_force_eve")
        // Its snackbar text matches the one before, so waiting for the second request proves this
        // check ran.
        waitUntil { server.requestCount == 2 }
        activity.showsSnackbar("Don't Try to Cheat!! Complete the Challenge Correctly!!")

        // With the server stopped the request fails and the connection message shows.
        server.shutdown()
        activity.pickImageOf("delta_force_ada")
        activity.showsSnackbar("Check Your Internet Connection")

        // Back does not leave the QR screen here, and no failure has moved the stored challenge
        // off 7.
        activity.onBackPressed()
        assertEquals(R.id.QRFragment, activity.nav.currentDestination?.id)
        assertEquals(7, storedChallenge())
    }
}
