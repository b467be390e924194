package net.caldetra.mea.view.fragments

import androidx.fragment.app.Fragment

// The convention's start screen.
class DashboardFragment : Fragment()
