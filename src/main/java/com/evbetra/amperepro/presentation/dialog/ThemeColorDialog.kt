/*
 * Shows a two-column grid of twelve named colour pairs built from colour resources. A tap resolves
 * both resources to colour ints with ContextCompat.getColor, stores them under the two wave keys
 * in the PREFS_NAME preferences, and dismisses the dialog. ForegroundLockService reads the same
 * keys when it builds its standard overlay and falls back to the blue pair when they are absent.
 */
package com.evbetra.amperepro.presentation.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evbetra.amperepro.R
import com.evbetra.amperepro.adapter.WaveViewColorAdapter
import com.evbetra.amperepro.data.ThemeOption

/**
 * Lists the wave colour pairs; a tap keeps the pair for the charging overlay's wave and closes the
 * dialog.
 */
class ThemeColorDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_theme, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is rebuilt each time the view is created. Its order is the grid order, filled
        // two per row from left to right.
        val options = listOf(
            ThemeOption("Amber", R.color.primary_solid_amber, R.color.secondary_solid_amber),
            ThemeOption("Blue", R.color.primary_solid_blue, R.color.secondary_solid_blue),
            ThemeOption("Brown", R.color.primary_solid_brown, R.color.secondary_solid_brown),
            ThemeOption("Cyan", R.color.primary_solid_cyan, R.color.secondary_solid_cyan),
            ThemeOption("Deep Orange", R.color.primary_solid_deep_orange, R.color.secondary_solid_deep_orange),
            ThemeOption("Green", R.color.primary_solid_green, R.color.secondary_solid_green),
            ThemeOption("Indigo", R.color.primary_solid_indigo, R.color.secondary_solid_indigo),
            ThemeOption("Lime", R.color.primary_solid_lime, R.color.secondary_solid_lime),
            ThemeOption("Orange", R.color.primary_solid_orange, R.color.secondary_solid_orange),
            ThemeOption("Pink", R.color.primary_solid_pink, R.color.secondary_solid_pink),
            ThemeOption("Purple", R.color.primary_solid_purple, R.color.secondary_solid_purple),
            ThemeOption("Teal", R.color.primary_solid_teal, R.color.secondary_solid_teal)
        )
        view.findViewById<RecyclerView>(R.id.rvThemes).apply {
            layoutManager = GridLayoutManager(requireContext(), 2)
            adapter = WaveViewColorAdapter(options) { option ->
                val context = requireContext()
                // The resolved colour ints are stored rather than resource ids, so the reader
                // needs no resource lookup. apply writes asynchronously, so the dialog can close
                // at once.
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putInt(KEY_WAVE1_COLOR, ContextCompat.getColor(context, option.primaryColor))
                    .putInt(KEY_WAVE2_COLOR, ContextCompat.getColor(context, option.secondaryColor))
                    .apply()
                // An overlay that is already up keeps its colours, because the service reads these
                // prefs only when it inflates a new standard overlay.
                dismiss()
            }
        }
    }

    companion object {
        /** Where the charging overlay reads its wave colours. */
        const val PREFS_NAME = "WaveColorPrefs"
        /**
         * These are the keys for the two wave colours; the service reads them with blue defaults
         * when absent.
         */
        const val KEY_WAVE1_COLOR = "wave1Color"
        const val KEY_WAVE2_COLOR = "wave2Color"
    }
}
