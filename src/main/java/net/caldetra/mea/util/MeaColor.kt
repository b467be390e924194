/*
 * Each getInstance call creates a new MeaColor, which reads all five colour resources through the
 * application context when it is constructed, so Main must have been created first.
 */
package net.caldetra.mea.util

import net.caldetra.mea.Main
import net.caldetra.mea.R

// The app's colours, read from the colour resources
class MeaColor private constructor() {
    private val c = Main.getContext()
    val lighterBackgroundColor = c.getColor(R.color.mea_lighter_background)
    val fontColor = c.getColor(R.color.mea_font)
    val separatorColor = c.getColor(R.color.mea_separator)
    val lighterFontColor = c.getColor(R.color.mea_lighter_font)
    val corporateLinkColor = c.getColor(R.color.mea_corporate_link)

    companion object {
        @JvmStatic
        fun getInstance() = MeaColor()
    }
}
