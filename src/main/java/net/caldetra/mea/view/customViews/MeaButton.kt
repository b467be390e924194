/*
 * Plain Button subclass; its two-argument constructor lets layout XML inflate it.
 */
package net.caldetra.mea.view.customViews

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

class MeaButton(context: Context, attrs: AttributeSet?) : Button(context, attrs)
