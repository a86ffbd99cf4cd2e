/*
 * Checks CpuInfoHelper against fake CPU folders and cpuinfo files built in a temporary folder. The
 * first case has one core with frequency files and one core without them. The second has an empty
 * folder and an empty file, where each value falls back.
 */
package com.evbetra.amperepro.tool

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CpuInfoHelperTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun readsCpufreqInMhzAndFallsBackPerMissingFile() {
        val cpuDir = folder.newFolder("cpu")
        // The values are written in kHz, and 1804800 must read as 1804 MHz, so the division by
        // 1000 drops the fraction instead of rounding to 1805.
        File(cpuDir, "cpu0/cpufreq").apply { mkdirs() }.let {
            File(it, "scaling_cur_freq").writeText("1804800\n")
            File(it, "cpuinfo_max_freq").writeText("2400000\n")
        }
        // The folder named cpufreq must not count as a core, since coreCount has to be 2.
        File(cpuDir, "cpu1").mkdirs()
        File(cpuDir, "cpufreq").mkdirs()

        val details = CpuInfoHelper(cpuDir, File(folder.root, "missing")).getStructuredCpuDetails()

        assertEquals(2, details.coreCount)
        assertEquals("Core 0: 1804 MHz\nCore 1: ${CpuInfoHelper.UNAVAILABLE}", details.perCoreFrequencies)
        assertEquals("1804 MHz", details.currentFrequency)
        // The average is 1804, not 902, so a core with no reading is left out of it.
        assertEquals(1804L, details.averageCurrentFrequencyLong)
        assertEquals("2400 MHz", details.maxFrequency)
        assertEquals(CpuInfoHelper.UNAVAILABLE, details.rawCpuInfo)
    }

    @Test
    fun withoutCoreFoldersCountsTheProcessors() {
        val details = CpuInfoHelper(folder.newFolder("empty"), folder.newFile("cpuinfo")).getStructuredCpuDetails()
        assertEquals(Runtime.getRuntime().availableProcessors(), details.coreCount)
        assertEquals(CpuInfoHelper.UNAVAILABLE, details.currentFrequency)
        assertEquals(CpuInfoHelper.UNAVAILABLE, details.maxFrequency)
    }
}
