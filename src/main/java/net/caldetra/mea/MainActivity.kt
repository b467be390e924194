/*
 * Sets the main layout and hands itself to the ViewController singleton, which places fragments
 * into this activity. Only then does it call EnterConventionHelper to enter a convention.
 */
package net.caldetra.mea

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.util.EnterConventionHelper

class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ViewController.getInstance().activity = this
        EnterConventionHelper.enterConvention()
    }
}
