// Stand-in for Google Play services' vision CameraSource. The camera is a device that is not here: start, stop and
// release do nothing, and no frames reach the detector from it.
package com.google.android.gms.vision

import android.content.Context
import android.view.SurfaceHolder

class CameraSource private constructor() {
    fun start(holder: SurfaceHolder) = this

    fun stop() {
    }

    fun release() {
    }

    class Builder(context: Context, detector: Detector<*>) {
        fun setFacing(facing: Int) = this

        fun setAutoFocusEnabled(enabled: Boolean) = this

        fun build() = CameraSource()
    }

    companion object {
        const val CAMERA_FACING_BACK = 0
    }
}
