// Stand-in for Google Play services' vision Detector, which needs Play services on a device: only the
// members that QRFragment uses. A frame handed to receiveFrame is detected and passed to the processor.
package com.google.android.gms.vision

import android.util.SparseArray

abstract class Detector<T> {
    private var processor: Processor<T>? = null

    abstract fun detect(frame: Frame): SparseArray<T>

    fun setProcessor(processor: Processor<T>) {
        this.processor = processor
    }

    fun release() {
        processor?.release()
    }

    fun receiveFrame(frame: Frame) {
        processor?.receiveDetections(Detections(detect(frame)))
    }

    interface Processor<T> {
        fun release()
        fun receiveDetections(detections: Detections<T>)
    }

    class Detections<T>(val detectedItems: SparseArray<T>)
}
