package net.caldetra.mea.view.fragments.convention.overview

import androidx.fragment.app.Fragment

// Lists the conventions to choose from.
class ConventionOverviewFragment : Fragment()
