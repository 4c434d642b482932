package delta.nitt.inductionclues

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex

class ScavengerHuntApplication : Application() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Lets classes outside the primary dex file load on runtimes without native multidex,
        // before any of them is needed.
        MultiDex.install(this)
    }
}
