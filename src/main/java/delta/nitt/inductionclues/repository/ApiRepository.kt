/*
 * Sends a scanned QR string to the server for checking and turns the outcome into an ApiResult.
 * One lazily created shared instance holds the ApiInterface from ApiModule. postQRCheckRequest is
 * a suspend function, so it must be called from a coroutine.
 */
package delta.nitt.inductionclues.repository

import delta.nitt.inductionclues.api.ApiInterface
import delta.nitt.inductionclues.api.ApiModule
import delta.nitt.inductionclues.api.ApiResult
import delta.nitt.inductionclues.api.QRRequest

class ApiRepository {
    companion object {
        private var instance: ApiRepository? = null
        fun getInstance(): ApiRepository {
            if(instance == null) {
                instance = ApiRepository()
            }
            return instance!!
        }
    }

    val apiInterface : ApiInterface = ApiModule.fetchApi()

    suspend fun postQRCheckRequest(qr : String) : ApiResult<Boolean> {
        return try {
            val response = apiInterface.postQRCode(QRRequest(qr))
            // Only an HTTP 200 response with a non-null body whose valid flag is true yields
            // Value(true). Any other status or body gives the same error message.
            if(response.code() == 200) {
                val body = response.body()
                if(body!=null && body.valid) {
                    ApiResult.Value(true)
                } else {
                    ApiResult.Error(Exception("Don't Try to Cheat!! Complete the Challenge Correctly!!"))
                }
            } else {
                ApiResult.Error(Exception("Don't Try to Cheat!! Complete the Challenge Correctly!!"))
            }
        } catch (e : Exception) {
            ApiResult.Error(Exception("Check Your Internet Connection"))
        }
    }
}
