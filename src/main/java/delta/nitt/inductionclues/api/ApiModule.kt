package delta.nitt.inductionclues.api

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiModule {
    /**
     * Retrofit rejects a base URL whose path does not end in "/". The system property clues.api.url points it
     * at another server, such as the stand-in in stubs/.
     */
    val BASE_URL: String get() = System.getProperty("clues.api.url", "https://api.example/")
    const val TAG = "clues-Api"

    //The function to intercept logging
    fun getInterceptor(): HttpLoggingInterceptor = HttpLoggingInterceptor {
        Log.d(TAG, it)
    }.setLevel(HttpLoggingInterceptor.Level.BODY)

    //The function to create gson
    fun createGson(): Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
        .enableComplexMapKeySerialization()
        .create()

    //Function to create the client
    fun createOkhttpClient(interceptor: HttpLoggingInterceptor): OkHttpClient =
        OkHttpClient().newBuilder()
            .addInterceptor(interceptor)
            .build()

    //Get the retrofit builder
    fun buildRetrofit(okhttpClient: OkHttpClient, gson: Gson): Retrofit =
        Retrofit.Builder()
            .client(okhttpClient)
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()

    //The function to fetch the api
    fun fetchApi(): ApiInterface =
        buildRetrofit(createOkhttpClient(getInterceptor()), createGson())
            .create(ApiInterface::class.java)
}
