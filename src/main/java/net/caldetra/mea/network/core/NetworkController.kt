package net.caldetra.mea.network.core

import android.os.Handler
import android.os.Looper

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
            // Answers are handled on the main thread, which PCall's handlers and the views need.
            val mainHandler = Handler(Looper.getMainLooper())
            mApi = Retrofit.Builder().baseUrl(baseUrl).callbackExecutor { mainHandler.post(it) }
                .build().create(MeaApi::class.java)
        }
        return mApi!!
    }
}
