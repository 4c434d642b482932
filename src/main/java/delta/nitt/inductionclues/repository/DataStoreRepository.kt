/*
 * Persists the current challenge number, attempt count, a quiz-answer string and a file path in
 * one Preferences DataStore, and exposes each as LiveData for observers and through suspend
 * getters and setters. Four flows read the same stored data and fall back to 0 or an empty string
 * when a key is absent or a read fails with IOException. Setters write through edit, after which
 * the flows and LiveData fields emit the new value. Callers get the shared object through
 * getInstance.
 */
package delta.nitt.inductionclues.repository

import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.lifecycle.asLiveData
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class DataStoreRepository(private val mContext: Context) {
    companion object {
        private var instance: DataStoreRepository? = null

        /**
         * Creates the instance on the first call only; later calls ignore the passed context and
         * return the same object.
         */
        fun getInstance(applicationContext: Context): DataStoreRepository {
            if (instance == null)
                instance = DataStoreRepository(applicationContext)

            return instance!!
        }

        private val currentChallengeKey = intPreferencesKey("Current_Challenge")
        private val currentAttemptKey = intPreferencesKey("Attempt")
        private val currentQuizAnsKey = stringPreferencesKey("Q9List")
        private val currentFileKey = stringPreferencesKey("file_path")
    }

    /**
     * Backing file is named "Challenge_Data"; every flow and setter below uses this one store.
     */
    private val challengeDataStore = PreferenceDataStoreFactory.create { mContext.preferencesDataStoreFile("Challenge_Data") }

    /**
     * An IOException while reading is logged and replaced by empty preferences, so the value
     * becomes 0 instead of failing; any other exception is rethrown.
     */
    private val currentChallengeFlow = challengeDataStore.data
        .catch { exception ->
            if (exception is IOException) {
                exception.printStackTrace()
                emit(emptyPreferences())
            } else {
                throw exception
            }
        }
        .map { pref ->
            pref[currentChallengeKey] ?: 0
        }

    /**
     * Same read handling as the challenge flow; an attempt count never stored reads as 0.
     */
    private val currentAttemptFlow = challengeDataStore.data
            .catch { exception ->
                if (exception is IOException) {
                    exception.printStackTrace()
                    emit(emptyPreferences())
                } else {
                    throw exception
                }
            }
            .map { pref ->
                pref[currentAttemptKey] ?: 0
            }

    private val currentQuizAnsFlow = challengeDataStore.data
        .catch { exception ->
            if (exception is IOException) {
                exception.printStackTrace()
                emit(emptyPreferences())
            } else {
                throw exception
            }
        }
        .map { pref ->
            pref[currentQuizAnsKey] ?: ""
        }

    private val currentFilePathFlow = challengeDataStore.data
        .catch { exception ->
            if (exception is IOException) {
                exception.printStackTrace()
                emit(emptyPreferences())
            } else {
                throw exception
            }
        }
        .map { pref ->
            pref[currentFileKey] ?: ""
        }

    /**
     * asLiveData collects on Dispatchers.IO while observed, so each field tracks the stored value
     * after every edit.
     */
    val currentChallengeLiveData = currentChallengeFlow.asLiveData(Dispatchers.IO)
    val currentAttemptLiveData = currentAttemptFlow.asLiveData(Dispatchers.IO)
    val currentQuizAnsLiveData = currentQuizAnsFlow.asLiveData(Dispatchers.IO)
    val currentFilePathLiveData = currentFilePathFlow.asLiveData(Dispatchers.IO)

    /**
     * first() returns the current stored value once and stops collecting.
     */
    suspend fun getCurrentChallenge(): Int {
        return currentChallengeFlow.first()
    }

    /**
     * edit suspends until the change is written, then the store emits updated data to all four
     * flows.
     */
    suspend fun storeCurrentChallenge(challenge: Int) {
        challengeDataStore.edit { pref ->
            pref[currentChallengeKey] = challenge
        }
    }

    suspend fun getCurrentAttempt(): Int {
        return currentAttemptFlow.first()
    }

    suspend fun storeCurrentAttempt(attempt: Int) {
        challengeDataStore.edit { pref ->
            pref[currentAttemptKey] = attempt
        }
    }

    suspend fun storeCurrentFilePath(string: String) {
        challengeDataStore.edit { pref ->
            pref[currentFileKey] = string
        }
    }

    /**
     * Returns an empty string when no answer was stored or the read failed.
     */
    suspend fun getCurrentQuizAns() : String {
        return currentQuizAnsFlow.first()
    }

    suspend fun storeCurrentQuizAns(quizAns: String) {
        challengeDataStore.edit { pref ->
            pref[currentQuizAnsKey] = quizAns
        }
    }
}
