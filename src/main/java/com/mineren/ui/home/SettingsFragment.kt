/*
 * Inflates fragment_settings through view binding and returns its root view, with nothing else to
 * set up.
 */
package com.mineren.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mineren.databinding.FragmentSettingsBinding

/** nav_graph's settings destination, reached from HomeFragment: its fragment_settings layout. */
class SettingsFragment : Fragment() {
    /**
     * Passing false leaves attaching the view to the container to the fragment manager.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentSettingsBinding.inflate(inflater, container, false).root
}
