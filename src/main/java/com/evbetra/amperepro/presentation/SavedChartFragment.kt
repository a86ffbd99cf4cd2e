/*
 * Shows saved charts in a dialog. After inflation it sizes the window and clears its background,
 * then wires the exit button. It then loads the chart list from SavedChartViewModel once and fills
 * a vertical list with it, or shows a short toast when there is nothing to show.
 */
package com.evbetra.amperepro.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.evbetra.amperepro.R
import com.evbetra.amperepro.adapter.SavedChartsAdapter
import com.evbetra.amperepro.databinding.FragmentSavedChartBinding
import com.evbetra.amperepro.viewmodel.SavedChartViewModel

class SavedChartFragment : DialogFragment() {

    private lateinit var b: FragmentSavedChartBinding

    private lateinit var viewModel: SavedChartViewModel

    companion object {
        fun newInstance() = SavedChartFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_saved_chart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        b = FragmentSavedChartBinding.bind(view)
        viewModel = ViewModelProvider(this)[SavedChartViewModel::class.java]

        val screenWidth = resources.displayMetrics.widthPixels

        // Width is 85% of the screen width in pixels, so 1080 px gives 918 px, and the height
        // fills the parent; dialog is null when the fragment is not shown as a dialog, and these
        // calls are then skipped.
        dialog?.window?.setLayout(
            (screenWidth * 0.85).toInt(),
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // Replaces the default window background with a transparent one, so only the inflated
        // layout draws a background.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        b.exitButton.setOnClickListener {
            dialog?.dismiss()
        }

        b.savedChartRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        val dataList = viewModel.loadChartDataList(requireContext())
        // Null and empty lists are handled alike; in this branch the no-data text keeps whatever
        // visibility the layout gives it.
        if (dataList.isNullOrEmpty()) {
            Toast.makeText(requireContext(), "No charts available", Toast.LENGTH_SHORT).show()

        } else {

            b.noDataTextView.visibility = View.GONE

            // Newest charts first; selecting a chart does nothing here
            b.savedChartRecyclerView.adapter =
                SavedChartsAdapter(
                    requireContext(),
                    dataList.reversed().toMutableList()
                ) { selectedData ->

                }
        }

    }


}
