package net.caldetra.mea.user

/**
 * The signed-in user's data, as the backend last sent it.
 */
object UserPreferences {

    @JvmField
    var profile: Profile? = null

    fun getProfile(): Profile? = profile
}
