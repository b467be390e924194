/*
 * Two nullable profile values; the profile request fills them, with null for a missing key.
 */
package net.caldetra.mea.user

data class Profile(val personId: String?, val personEmail: String?)
