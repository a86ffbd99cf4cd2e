/*
 * Reads back the ChartData list that StatsViewModel.saveChartData stores as JSON under the same
 * preference file and key.
 */
package com.evbetra.amperepro.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evbetra.amperepro.data.ChartData

class SavedChartViewModel : ViewModel() {

    fun loadChartDataList(context: Context): List<ChartData>? {
        val sharedPreferences = context.getSharedPreferences("ChartDataPrefs", Context.MODE_PRIVATE)
        val gson = Gson()
        val json = sharedPreferences.getString("chartDataList", null)
        val type = object : TypeToken<List<ChartData>>() {}.type
        // Returns null, not an empty list, when nothing has been saved yet.
        return if (json != null) gson.fromJson(json, type) else null
    }

}
