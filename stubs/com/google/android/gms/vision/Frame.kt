// Stand-in for Google Play services' vision Frame: an image for a Detector, built from a Bitmap.
package com.google.android.gms.vision

import android.graphics.Bitmap

class Frame private constructor(val bitmap: Bitmap) {
    class Builder {
        private var bitmap: Bitmap? = null

        fun setBitmap(bitmap: Bitmap): Builder {
            this.bitmap = bitmap
            return this
        }

        fun build() = Frame(bitmap!!)
    }
}
