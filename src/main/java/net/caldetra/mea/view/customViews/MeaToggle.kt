package net.caldetra.mea.view.customViews

import android.content.Context
import android.util.AttributeSet
import android.widget.ToggleButton

/**
 * Yes/no toggle showing the positive or negative text. The listener hears every change of the
 * checked state, also when it is set from code.
 */
class MeaToggle(context: Context, attrs: AttributeSet?) : ToggleButton(context, attrs) {

    // Still null while the super constructor calls setChecked
    private var listener: OnCheckChangeListener? = null

    override fun setChecked(checked: Boolean) {
        val changed = checked != isChecked
        super.setChecked(checked)
        if (changed) listener?.OnCheckChange(checked)
    }

    // Setting the unchanged state again refreshes the shown text
    fun setPositiveText(text: String) {
        textOn = text
        setChecked(isChecked)
    }

    fun setNegativeText(text: String) {
        textOff = text
        setChecked(isChecked)
    }

    fun setOnCheckChangeListener(listener: OnCheckChangeListener) {
        this.listener = listener
    }

    interface OnCheckChangeListener {
        fun OnCheckChange(checked: Boolean)
    }
}
