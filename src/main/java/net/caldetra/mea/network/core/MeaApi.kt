/*
 * Retrofit interface of the backend calls, each returning the raw response body. The relative
 * paths resolve against the base URL that NetworkController builds, while sendMatomo3QTracking
 * takes its whole URL from the caller.
 */
package net.caldetra.mea.network.core

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Url

interface MeaApi {

    @GET
    fun sendMatomo3QTracking(@Url url: String): Call<ResponseBody>

    @GET("conventions/{conventionId}/config")
    fun getConventionConfig(@Path("conventionId") conventionId: String): Call<ResponseBody>

    @GET("user/profile")
    fun getProfile(@Header("Authorization") authToken: String): Call<ResponseBody>
}
