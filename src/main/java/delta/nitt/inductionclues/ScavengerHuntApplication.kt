package delta.nitt.inductionclues

import android.app.Application
import androidx.multidex.MultiDex

class ScavengerHuntApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Lets classes outside the primary dex file load on runtimes without native multidex.
        MultiDex.install(this)
    }
}
