/*
 * Holds one lazily created menu fragment in its companion. It places that fragment into, or
 * removes it from, the menu container through ViewController's transaction helper.
 */
package net.caldetra.mea.view.fragments

import androidx.fragment.app.Fragment

import net.caldetra.mea.R
import net.caldetra.mea.controll.ViewController

/**
 * The convention's main menu, one instance at a time, placed in the launcher activity's menu
 * container.
 */
class MainMenuFragment : Fragment() {

    fun setupMenu() {
        // The !! throws when ViewController has no activity yet, so call this only after one is
        // set.
        val manager = ViewController.getInstance().activity!!.supportFragmentManager
        ViewController.getInstance().performFragmentTransaction(manager.beginTransaction().replace(R.id.menuContainer, this))
    }

    fun resetMenu() {
        // A detached fragment has nothing to remove, so early or repeated calls do nothing.
        if (isAdded) {
            ViewController.getInstance().performFragmentTransaction(parentFragmentManager.beginTransaction().remove(this))
        }
    }

    companion object {
        private var instance: MainMenuFragment? = null

        fun isMainMenuFragmentInitialized(): Boolean = instance != null

        fun getInstance(): MainMenuFragment = instance ?: MainMenuFragment().also { instance = it }

        fun reset() {
            instance = null
        }
    }
}
