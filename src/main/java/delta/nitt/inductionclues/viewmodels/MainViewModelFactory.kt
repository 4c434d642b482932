/*
 * Builds MainViewModel with the given DataStoreRepository when a ViewModelProvider asks for it,
 * because the view model has no no-argument constructor.
 */
package delta.nitt.inductionclues.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import delta.nitt.inductionclues.repository.DataStoreRepository

class MainViewModelFactory(private val dataStoreRepository: DataStoreRepository) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // A MainViewModel is returned for any requested class it can be assigned to; other classes
        // throw.
        if (modelClass.isAssignableFrom(MainViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return MainViewModel(dataStoreRepository) as T
        }
        throw IllegalArgumentException("Unable to construct MainViewModel")
    }
}
