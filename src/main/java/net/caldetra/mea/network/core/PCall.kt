/*
 * A caller builds one PCall per request, sets loadingType and the two handlers, then calls
 * enqueue. The handlers are read only when the answer arrives, so handlers set after enqueue still
 * apply.
 */
package net.caldetra.mea.network.core

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import net.caldetra.mea.controll.ViewController

/**
 * Wraps a Retrofit call: a 2xx answer goes to onSuccess, any other answer or a failure to onError,
 * whose retry sends the same request again.
 */
class PCall<T>(private var call: Call<T>) {

    /**
     * With VIEW, every retry shows the indicator again until its own answer or failure.
     */
    var loadingType = eLoadingType.NONE
    private var mOnSuccess: (Int, T?) -> Unit = { _, _ -> }
    private var mOnError: (Int, String?, () -> Unit) -> Unit = { _, _, _ -> }

    fun onSuccess(onSuccess: (code: Int, data: T?) -> Unit) {
        mOnSuccess = onSuccess
    }

    fun onError(onError: (code: Int, error: String?, retry: () -> Unit) -> Unit) {
        mOnError = onError
    }

    fun enqueue() {
        showLoading(true)
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                showLoading(false)
                if (response.isSuccessful) {
                    mOnSuccess(response.code(), response.body())
                } else {
                    mOnError(response.code(), response.errorBody()?.string(), ::retry)
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                showLoading(false)
                // A failure without any HTTP answer reports code 0.
                mOnError(0, t.message, ::retry)
            }
        })
    }

    private fun retry() {
        // A Retrofit Call can be enqueued only once, so a retry sends a fresh clone of the same
        // request.
        call = call.clone()
        enqueue()
    }

    private fun showLoading(show: Boolean) {
        if (loadingType == eLoadingType.VIEW) {
            ViewController.getInstance().showLoading(show)
        }
    }
}
