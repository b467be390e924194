/*
 * Plain TextView subclass adding no behaviour, with the constructor that layout inflation uses.
 */
package net.caldetra.mea.view.customViews.text

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class MeaRegularTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs)
