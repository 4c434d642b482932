/*
 * Exposes quiz progress held by DataStoreRepository (current challenge, file path, attempt count
 * and quiz answers) as that repository's LiveData. Changes are written back by launching on IO
 * scopes, so each update call returns before the store changes. Count and answer updates read,
 * modify and store under one mutex. Scanned codes go through postQRRequest, and its Loading, error
 * or API result reaches observers through qrResponse.
 */
package delta.nitt.inductionclues.viewmodels

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import delta.nitt.inductionclues.api.ApiResult
import delta.nitt.inductionclues.repository.ApiRepository
import delta.nitt.inductionclues.repository.DataStoreRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Collections

class MainViewModel(private val dataStoreRepository: DataStoreRepository) : ViewModel() {
    private val apiRepository = ApiRepository.getInstance()
    private val dataStoreCoroutineScope = CoroutineScope(Dispatchers.IO)
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    // Each read-modify-write of a stored value holds this, so one running alongside loses nothing.
    private val dataStoreMutex = Mutex()
    private var mutableQRResponse = MutableLiveData<ApiResult<Boolean>>()
    val qrResponse: LiveData<ApiResult<Boolean>> get() = mutableQRResponse
    /**
     * The new value simply replaces the stored one without reading it first, so no mutex is taken;
     * observers see it only once the IO write completes.
     */
    fun updateCurrentChallenge(currentChallenge: Int) {
        dataStoreCoroutineScope.launch {
            dataStoreRepository.storeCurrentChallenge(currentChallenge)
        }
    }

    val currentChallengeLiveData: LiveData<Int> get() {
        return dataStoreRepository.currentChallengeLiveData
    }

    val currentFilePathLiveData: LiveData<String> get() {
        return dataStoreRepository.currentFilePathLiveData
    }

    fun storeCurrentFilePath(string: String) {
        dataStoreCoroutineScope.launch {
            dataStoreRepository.storeCurrentFilePath(string)
        }
    }

    fun incrementAttemptCount() {
        // Reads the stored count and stores it plus one, so 3 becomes 4.
        dataStoreCoroutineScope.launch { dataStoreMutex.withLock {
            dataStoreRepository.storeCurrentAttempt(dataStoreRepository.getCurrentAttempt() + 1)
        } }
    }

    val currentAttemptLiveData: LiveData<Int> get() {
        return dataStoreRepository.currentAttemptLiveData
    }

    fun updateQuizAns(quizAnsElement: Int) {
        dataStoreCoroutineScope.launch { dataStoreMutex.withLock {
            val currentQuizAns = dataStoreRepository.getCurrentQuizAns()
            val gson=Gson()
            val listType = object : TypeToken<ArrayList<Int>>() {}.type
            // The stored string is parsed as a JSON integer array, and a null parse result starts
            // an empty list. So the first answer 2 is stored as [2], and a later 5 gives [2,5].
            val quizAnsArrayList: ArrayList<Int> = gson.fromJson(currentQuizAns,listType)?: ArrayList()
            quizAnsArrayList.add(quizAnsElement)
            val stringVersionOfQuizAns=gson.toJson(quizAnsArrayList)
            dataStoreRepository.storeCurrentQuizAns(stringVersionOfQuizAns)
            Log.d("Hello",stringVersionOfQuizAns)
        } }
    }

    val quizAnsLiveData: LiveData<String> get() {
        return dataStoreRepository.currentQuizAnsLiveData
    }

    /**
     * postQRRequest adds each scanned code here before any check, and the synchronized list keeps
     * concurrent adds from IO coroutines consistent.
     */
    val ignoredBarCodes: MutableList<String> = Collections.synchronizedList(ArrayList<String>())
    var desertPosition = 1
    /**
     * Returns the launched Job so the caller can wait on the check or cancel it.
     */
    fun postQRRequest(barcode: String): Job {
        return coroutineScope.launch {
            ignoredBarCodes.add(barcode)
            // Only prefixed codes are checked, and none once a check has succeeded
            if (!barcode.contains("delta_force_") || mutableQRResponse.value is ApiResult.Value) {
                mutableQRResponse.postValue(ApiResult.Error(Exception("Life is too short to be generating QR codes")))
            } else {
                // Observers see Loading first, then whatever ApiResult the repository returns.
                mutableQRResponse.postValue(ApiResult.Loading)
                // Only the text around the prefix is sent, so "delta_force_abc" is checked as
                // "abc".
                val apiResult = apiRepository.postQRCheckRequest(barcode.replace("delta_force_", ""))
                mutableQRResponse.postValue(apiResult)
            }
        }
    }
}
