package com.evbetra.amperepro.tool

import android.os.Build
import com.evbetra.amperepro.data.CpuDetails
import java.io.File

/**
 * Reads this device's CPU: cores from the cpu folder of sysfs, frequencies from each core's
 * cpufreq (kHz, shown in MHz), the ABIs and the raw text of /proc/cpuinfo.
 */
class CpuInfoHelper(
    private val cpuDir: File = File("/sys/devices/system/cpu"),
    private val cpuInfoFile: File = File("/proc/cpuinfo")
) {

    fun getStructuredCpuDetails(): CpuDetails {
        val cores = cpuDir.listFiles { file -> file.name.matches(Regex("cpu[0-9]+")) }
            ?.map { it.name.removePrefix("cpu").toInt() }?.sorted()
            ?.ifEmpty { null } ?: (0 until Runtime.getRuntime().availableProcessors()).toList()
        val current = cores.associateWith { readMhz(it, "scaling_cur_freq") }
        val max = cores.mapNotNull { readMhz(it, "cpuinfo_max_freq") }.maxOrNull()
        val known = current.values.filterNotNull()
        val core0 = current[cores.first()]

        return CpuDetails(
            currentFrequency = core0?.let { "$it MHz" } ?: UNAVAILABLE,
            currentFrequencyLong = core0 ?: 0L,
            averageCurrentFrequencyLong = if (known.isEmpty()) 0L else known.sum() / known.size,
            maxFrequency = max?.let { "$it MHz" } ?: UNAVAILABLE,
            coreCount = cores.size,
            supportedAbis = Build.SUPPORTED_ABIS.joinToString(", "),
            perCoreFrequencies = cores.joinToString("\n") { core ->
                "Core $core: " + (current[core]?.let { "$it MHz" } ?: UNAVAILABLE)
            },
            rawCpuInfo = runCatching { cpuInfoFile.readText() }.getOrDefault(UNAVAILABLE)
        )
    }

    private fun readMhz(core: Int, name: String): Long? =
        runCatching { File(cpuDir, "cpu$core/cpufreq/$name").readText().trim().toLong() / 1000 }.getOrNull()

    companion object {
        const val UNAVAILABLE = "Not available"
    }
}
