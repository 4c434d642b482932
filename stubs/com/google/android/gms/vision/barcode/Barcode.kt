// Stand-in for Google Play services' vision Barcode: a decoded code and its text.
package com.google.android.gms.vision.barcode

class Barcode(val displayValue: String) {
    companion object {
        const val QR_CODE = 256
    }
}
