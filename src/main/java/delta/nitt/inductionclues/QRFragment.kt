/*
 * Scans QR codes from a live back-camera preview or from an image picked from the gallery, sends
 * the first decoded value to the view model, and reacts to the result of that request. Camera
 * frames and picked bitmaps both end in processBarcodes, which skips ignored values and posts
 * nothing while a request is loading or has already succeeded. The qrResponse observer drives the
 * screen: Loading stops the camera and shows the progress bar, Error brings back the scanning
 * controls and shows the message, and Value stores challenge 8 and then navigates once the stored
 * challenge reads back as 8. Camera setup and the gallery picker each wait for their permission,
 * and the permission result resumes the same path.
 */
package delta.nitt.inductionclues

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import delta.nitt.inductionclues.api.ApiResult
import delta.nitt.inductionclues.repository.DataStoreRepository
import delta.nitt.inductionclues.viewmodels.MainViewModel
import delta.nitt.inductionclues.viewmodels.MainViewModelFactory
import java.io.FileNotFoundException
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class QRFragment : Fragment() {

    private lateinit var qrImage: ImageView
    /**
     * Lazy, so requireActivity is called only after the fragment is attached, on first use from
     * the factory or the observer.
     */
    private val dataStoreRepository by lazy {
        DataStoreRepository.getInstance(requireActivity().applicationContext)
    }
    private val mainViewModelFactory by lazy { MainViewModelFactory(dataStoreRepository) }
    /**
     * Scoped to this fragment and built by the factory, which hands it the shared repository.
     */
    private val viewModel by viewModels<MainViewModel> { mainViewModelFactory }
    /**
     * Limited to QR_CODE, so other barcode formats are never reported. The same detector serves
     * camera frames and the synchronous decode in onActivityResult.
     */
    private val barcodeDetector: BarcodeDetector by lazy {
        BarcodeDetector.Builder(requireContext())
            .setBarcodeFormats(Barcode.QR_CODE)
            .build()
    }
    /**
     * Feeds preview frames to barcodeDetector, whose processor is set in onViewCreated. Being
     * lazy, it is built on first start, stop or release.
     */
    private val cameraSource by lazy {
        CameraSource.Builder(requireContext(), barcodeDetector)
            .setFacing(CameraSource.CAMERA_FACING_BACK)
            .setAutoFocusEnabled(false)
            .build()
    }

    private fun getCameraPermitted(): Boolean {
        val result: Int = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
        return (result == PackageManager.PERMISSION_GRANTED)
    }

    private fun getGalleryPermitted(): Boolean {
        val result = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
        return (result == PackageManager.PERMISSION_GRANTED)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_qr, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lateinit view fields must be assigned here, before any listener, observer or camera
        // callback reads them.
        cameraView = view.findViewById(R.id.camera_view)
        progressBar = view.findViewById(R.id.progressBar)
        qrline = view.findViewById(R.id.qrline)
        qrImage = view.findViewById(R.id.qrImage)
        qrFileButton = view.findViewById(R.id.fileButton)
        fab = view.findViewById(R.id.playGames)
        play = view.findViewById(R.id.playAladdin)
        typeWriter = view.findViewById(R.id.speechTextView)

        // Runs on every view creation; if the permission is already granted, the camera starts
        // right away.
        requestCameraPermission()

        qrImage.setOnClickListener {
            // Asks again only while the progress bar is invisible, as the Error branch leaves it,
            // so no prompt appears while a request is loading.
            if (!getCameraPermitted() && progressBar.visibility == View.INVISIBLE) {
                requestCameraPermission()
            }
        }

        fab.setOnClickListener {
            findNavController().navigate(R.id.action_QRFragment_to_gameFragment)
        }
        play.setOnClickListener { findNavController().navigate(R.id.action_QRFragment_to_gameFragment) }

        qrFileButton.setOnClickListener {
            requestGalleryPermission()
        }

        // Detections from camera frames arrive here and go through the same filter as gallery
        // images.
        barcodeDetector.setProcessor(object : Detector.Processor<Barcode> {
            override fun release() {
            }

            override fun receiveDetections(detections: Detector.Detections<Barcode>) {
                processBarcodes(detections.detectedItems)
            }
        })

        viewModel.qrResponse.observe(viewLifecycleOwner, object : Observer<ApiResult<Boolean>> {
            override fun onChanged(apiResponse: ApiResult<Boolean>?) {
                apiResponse?.let { result ->
                    when (result) {
                        is ApiResult.Value -> {
                            // Drops this observer so the success branch runs only once, even if
                            // qrResponse emits again.
                            viewModel.qrResponse.removeObservers(viewLifecycleOwner)
                            // A solved QR code unlocks challenge 8
                            CoroutineScope(Dispatchers.IO).launch { dataStoreRepository.storeCurrentChallenge(8) }
                            viewModel.currentChallengeLiveData.observe(viewLifecycleOwner,
                                object : Observer<Int?> {
                                    override fun onChanged(integer: Int?) {
                                        // Navigation waits until the stored value reads back as 8;
                                        // an earlier value emitted first, such as 7, is ignored.
                                        if (integer != null && integer == 8) {
                                            findNavController().navigate(
                                                R.id.action_QRFragment_to_narationFragment2
                                            )
                                        }
                                    }
                                }
                            )
                        }

                        is ApiResult.Loading -> {
                            typeWriter.text = ""
                            typeWriter.setCharacterDelay(70)
                            typeWriter.animateText("Waiting for Response from Secure Servers...")
                            fab.visibility = View.GONE
                            play.visibility = View.GONE
                            progressBar.visibility = View.VISIBLE
                            // Stopping the camera ends frame delivery while the request is
                            // pending; processBarcodes also refuses to post during Loading.
                            cameraSource.stop()
                            cameraView.visibility = View.INVISIBLE
                            qrline.clearAnimation()
                            qrline.visibility = View.INVISIBLE
                            qrFileButton.visibility = View.GONE
                        }

                        is ApiResult.Error -> {
                            typeWriter.text = ""
                            typeWriter.setCharacterDelay(70)
                            typeWriter.animateText("To Proceed Further, Scan QR Code from scan.example")
                            progressBar.visibility = View.INVISIBLE
                            qrFileButton.visibility = View.VISIBLE
                            fab.visibility = View.VISIBLE
                            play.visibility = View.VISIBLE
                            // Scanning resumes only if the camera is permitted; otherwise the
                            // gallery button stays as the way to scan.
                            if (getCameraPermitted()) { initializeCameraView() }
                            Snackbar.make(
                                view,
                                result.exception.message ?: "",
                                Snackbar.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }
        })

    }

    private fun processBarcodes(barCodes: SparseArray<Barcode>?) {
        // An empty array returns at once. A null array does not return here; it yields an empty
        // value below.
        if (barCodes != null && barCodes.size() == 0) {
            return
        }

        val ignoredBarCodes = viewModel.ignoredBarCodes
        // Only the first detected code is used; with two codes in one frame, the one at index 0 is
        // sent.
        val value = barCodes?.valueAt(0)?.displayValue ?: ""

        // Camera frames come in many times a second, so this guard keeps a code from being posted
        // again once a request is loading or has succeeded, and skips any value the view model
        // lists as ignored.
        if (!ignoredBarCodes.contains(value) &&
            viewModel.qrResponse.value !is ApiResult.Loading &&
            viewModel.qrResponse.value !is ApiResult.Value
        ) {
            viewModel.postQRRequest(value)
        }
    }

    lateinit var cameraView: SurfaceView
    lateinit var progressBar: ProgressBar
    lateinit var qrline: View
    lateinit var qrFileButton: ImageButton
    lateinit var fab: FloatingActionButton
    lateinit var play: Button
    lateinit var typeWriter: TypeWriter

    /**
     * Moves qrline vertically from -360 to 360 pixels over 2000 ms and then back, repeating
     * forever, so one full sweep down and up takes 4000 ms.
     */
    private fun startQrLineAnimate() {
        val translateAnimation = TranslateAnimation(
            Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
            Animation.ABSOLUTE, -360f, Animation.ABSOLUTE, 360f
        )
        translateAnimation.duration = 2000
        translateAnimation.repeatMode = Animation.REVERSE
        translateAnimation.repeatCount = Animation.INFINITE
        translateAnimation.interpolator = AccelerateDecelerateInterpolator()

        qrline.animation = translateAnimation
        qrline.animate()
    }

    private fun requestGalleryPermission() {
        // Below API 23 permissions are granted at install time, so the picker opens directly.
        if (!getGalleryPermitted() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), Constants.READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE)
        } else {
            initiateGalleryIntent()
        }
    }

    /**
     * The chosen image comes back to onActivityResult under the gallery request code.
     */
    private fun initiateGalleryIntent() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(
            Intent.createChooser(intent, "Select QR Code Image"),
            Constants.GALLERY_INTENT_REQUEST_CODE
        )
    }

    /**
     * When permission is missing, the camera starts later from onRequestPermissionsResult instead
     * of here.
     */
    private fun requestCameraPermission() {
        if (!getCameraPermitted()) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), Constants.CAMERA_PERMISSION_REQUEST_CODE)
        } else {
            initializeCameraView()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {

        // The gallery request code is the image picker started in initiateGalleryIntent; a
        // cancelled pick is ignored.
        if (requestCode == Constants.GALLERY_INTENT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            try {
                // Non-null assertions on the intent, its URI and the stream; only
                // FileNotFoundException is caught below.
                val inputStream =
                    requireActivity().contentResolver.openInputStream(data!!.data!!)!!
                // use closes the stream once decoding finishes.
                val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                val frame = Frame.Builder()
                    .setBitmap(bitmap)
                    .build()
                // Decodes synchronously on the same detector, and the resulting SparseArray goes
                // through the same filter as camera detections.
                val barcode = barcodeDetector.detect(frame)
                processBarcodes(barcode)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The camera starts when the surface is created and stops when it is destroyed. Making the
     * SurfaceView visible below is what leads to surface creation.
     */
    fun initializeCameraView() {
        try {
            cameraView.holder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceCreated(holder: SurfaceHolder) {
                    // A camera that is busy or fails to open leaves the preview empty; the gallery
                    // button still scans.
                    try {
                        // Starts preview into the same holder whose callback fired, which ties
                        // camera output to this view's surface.
                        cameraSource.start(cameraView.holder)
                    } catch (e: Exception) {
                        Log.d("Error", e.message.toString())
                    }
                }

                override fun surfaceChanged(
                    holder: SurfaceHolder,
                    format: Int,
                    width: Int,
                    height: Int
                ) {
                }

                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    cameraSource.stop()
                }
            })
            cameraView.visibility = View.VISIBLE
            qrline.visibility = View.VISIBLE
            startQrLineAnimate()
        } catch (e: IOException) {
            Log.d("Error", e.message.toString())
        }
    }

    /**
     * Both are released when the fragment is destroyed rather than when its view is, since the
     * detector is reused by onActivityResult.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraSource.release()
        barcodeDetector.release()
    }

    /**
     * Each request asks for a single permission, so only the first grant result is checked. A
     * denial does nothing further; tapping qrImage asks for the camera again.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == Constants.CAMERA_PERMISSION_REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initializeCameraView()
            }
        } else if (requestCode == Constants.READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initiateGalleryIntent()
            }
        }
    }
}
