package com.evbetra.amperepro.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.github.mikephil.charting.data.Entry
import com.evbetra.amperepro.data.CpuDetails
import com.evbetra.amperepro.tool.CpuInfoHelper
import java.util.regex.Pattern
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class CpuInfoViewModel : ViewModel() {

    private val cpuInfoHelper = CpuInfoHelper()
    private val _cpuDetails = MutableLiveData<CpuDetails>()
    val cpuDetails: LiveData<CpuDetails> = _cpuDetails

    private val _cpuFrequencyHistory = MutableLiveData<List<Entry>>()
    val cpuFrequencyHistory: LiveData<List<Entry>> = _cpuFrequencyHistory
    // Mutable list to hold entries, easier to manage updates before posting to LiveData
    private val currentEntries = mutableListOf<Entry>()

    private var updateJob: Job? = null

    companion object {
        // How many points to show on the graph
        const val MAX_CHART_ENTRIES = 60 // Show last 60 data points
        private const val UPDATE_INTERVAL_MS = 1000L // Update every 1 seconds
    }

    init {
        // Polling begins when the ViewModel is created and runs until onCleared.
        startUpdates()
    }

    private fun startUpdates() {
        // Keeps a single polling loop if updates are ever restarted.
        updateJob?.cancel() // Cancel any existing job
        updateJob = viewModelScope.launch {
            while (isActive) {
                val newDetails = cpuInfoHelper.getStructuredCpuDetails()
                _cpuDetails.postValue(newDetails) // Post text details

                // Update graph data
                if (currentEntries.size >= MAX_CHART_ENTRIES) {
                    currentEntries.removeAt(0) // Remove the oldest entry
                    // Re-index x-values
                    for (i in currentEntries.indices) {
                        currentEntries[i] = Entry(i.toFloat(), currentEntries[i].y)
                    }
                }

                // Graph Core 0's frequency
                val yValue = extractCore0Frequency(newDetails.perCoreFrequencies).toFloat()

                // x always equals the entry's index, e.g. 10 existing entries give x = 10.
                val xValue = currentEntries.size.toFloat()

                currentEntries.add(Entry(xValue, yValue))

                // Post a copy of the list to LiveData to ensure observers get an update
                _cpuFrequencyHistory.postValue(currentEntries.toList())

                delay(UPDATE_INTERVAL_MS)
            }
        }
    }
    // Helper to extract Core 0 frequency from the perCoreFrequencies string
    private fun extractCore0Frequency(perCoreFrequencies: String): Float {
        // Only the first "Core 0: <digits> MHz" match counts; no match or a decimal value gives
        // 0f, which is still plotted as a point.
        val regex = Pattern.compile("""Core 0: ([0-9]+) MHz""")
        val matcher = regex.matcher(perCoreFrequencies)
        return if (matcher.find()) {
            matcher.group(1)?.toFloatOrNull() ?: 0f
        } else {
            0f
        }
    }

    override fun onCleared() {
        super.onCleared()
        updateJob?.cancel()
    }
}
