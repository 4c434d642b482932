// Stand-in for Google Play services' vision BarcodeDetector, which needs Play services on a device. It decodes
// QR codes for real by handing the frame's pixels on to ZXing.
package com.google.android.gms.vision.barcode

import android.content.Context
import android.util.SparseArray
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Frame
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

class BarcodeDetector private constructor(private val formats: Int) : Detector<Barcode>() {

    override fun detect(frame: Frame): SparseArray<Barcode> {
        val found = SparseArray<Barcode>()
        if (formats and Barcode.QR_CODE == 0) return found
        val bitmap = frame.bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        try {
            val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
            found.put(0, Barcode(QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text))
        } catch (e: ReaderException) {
            // No QR code in the frame.
        }
        return found
    }

    class Builder(context: Context) {
        private var formats = Barcode.QR_CODE

        fun setBarcodeFormats(formats: Int): Builder {
            this.formats = formats
            return this
        }

        fun build() = BarcodeDetector(formats)
    }
}
