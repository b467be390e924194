/*
 * A caller sets the title, message and button labels through chained setters, each returning this
 * helper. createDialog then builds the dialog on ViewController's current activity and routes each
 * button click to the matching DialogCallback method.
 */
package net.caldetra.mea.util

import android.app.AlertDialog

import net.caldetra.mea.controll.ViewController

// Builds a two-button alert on the current activity
class MeaDialogHelper {

    private var title: String? = null
    private var message: String? = null
    private var positive: String? = null
    private var negative: String? = null

    fun setTitle(title: String) = apply { this.title = title }

    fun setMessage(message: String) = apply { this.message = message }

    fun setPositiveButton(text: String) = apply { positive = text }

    fun setNegativeButton(text: String) = apply { negative = text }

    /**
     * The dialog is created but not shown; the caller shows it. Any value that was never set is
     * passed as null.
     */
    fun createDialog(callback: DialogCallback): AlertDialog =
        AlertDialog.Builder(ViewController.getInstance().activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positive) { _, _ -> callback.onPositiveButtonClicked() }
            .setNegativeButton(negative) { _, _ -> callback.onNegativeButtonClicked() }
            .create()

    interface DialogCallback {
        fun onPositiveButtonClicked()
        fun onNegativeButtonClicked()
    }
}
