/*
 * Declares one Retrofit call that posts a QRRequest to /verifyUser and returns a QRResponse.
 */
package delta.nitt.inductionclues.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiInterface {
    @POST("/verifyUser")
    suspend fun postQRCode(@Body body: QRRequest): Response<QRResponse>
}
