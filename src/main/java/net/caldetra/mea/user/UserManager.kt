package net.caldetra.mea.user

import android.content.Context

import net.caldetra.mea.Main

object UserManager {

    // Written by the login; the user counts as logged in while a token is stored.
    const val AUTH_TOKEN = "authToken"

    val authToken: String?
        get() = Main.getContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString(AUTH_TOKEN, null)

    fun isLoggedIn(): Boolean = authToken != null
}
