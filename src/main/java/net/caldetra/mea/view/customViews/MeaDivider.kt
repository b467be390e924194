/*
 * Plain View whose one behaviour is a background colour from resources, set at construction; its
 * size comes from the layout.
 */
package net.caldetra.mea.view.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.View

import net.caldetra.mea.R

// Thin line in the separator colour
class MeaDivider(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    init {
        setBackgroundColor(context.getColor(R.color.mea_separator))
    }
}
