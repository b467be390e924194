package net.caldetra.mea.network.core

import retrofit2.Retrofit

import net.caldetra.mea.settings.GlobalPreferences

object NetworkController {

    private var mBaseUrl: String? = null
    private var mApi: MeaApi? = null

    // Built again when the backend setting changes.
    @Synchronized
    fun getApi(): MeaApi {
        val baseUrl = GlobalPreferences.getInstance().backendUrl
        if (mApi == null || baseUrl != mBaseUrl) {
            mBaseUrl = baseUrl
            mApi = Retrofit.Builder().baseUrl(baseUrl).build().create(MeaApi::class.java)
        }
        return mApi!!
    }
}
