/*
 * Singleton that shows fragments and the loading indicator in the FragmentActivity last stored in
 * activity. changeFragment replaces the content of the fragment container, optionally with fade
 * animations and a back stack entry, and hands the transaction to performFragmentTransaction,
 * which commits it.
 */
package net.caldetra.mea.controll

import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction

import net.caldetra.mea.R

/**
 * Shows fragments in the launcher activity, which hands itself over in onCreate.
 */
class ViewController private constructor() {

    var activity: FragmentActivity? = null

    fun changeFragment(fragment: Fragment, addToBackStack: Boolean, animate: Boolean) {
        val transaction = activity!!.supportFragmentManager.beginTransaction()
        if (animate) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        // replace removes every fragment added to the container before it adds the new one.
        transaction.replace(R.id.fragmentContainer, fragment)
        if (addToBackStack) {
            transaction.addToBackStack(null)
        }
        performFragmentTransaction(transaction)
    }

    fun performFragmentTransaction(transaction: FragmentTransaction) {
        transaction.commit()
    }

    fun showLoading(show: Boolean) {
        // Both lookups are null-safe, so the call does nothing when no activity is set or its
        // layout has no indicator.
        activity?.findViewById<View>(R.id.loadingIndicator)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    companion object {
        private val instance = ViewController()

        @JvmStatic
        fun getInstance(): ViewController = instance
    }
}
