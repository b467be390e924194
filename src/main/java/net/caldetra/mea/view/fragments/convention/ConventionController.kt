package net.caldetra.mea.view.fragments.convention

object ConventionController {

    // While blocked, a click on a convention does not enter it again.
    private var conventionClickBlocked = false

    fun convertConventionIds(conventionIds: Collection<String>?): List<Long> =
        conventionIds.orEmpty().map { it.toLong() }

    fun setConventionClickBlocked(blocked: Boolean) {
        conventionClickBlocked = blocked
    }
}
