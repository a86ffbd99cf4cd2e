/*
 * Lists the animated themes in a three-column grid, previews a tapped theme in a dialog, and lets
 * premium users make it the chosen animation, whose id is kept in SharedPreferences. onCreateView
 * opens the preferences and fills the theme list. onViewCreated then reads the purchased plan,
 * attaches the adapter and restores the last choice into the main preview, so the list and
 * preferences must exist before that restore runs. Each theme builds its own view through a
 * factory lambda, and that view is added to a FrameLayout. stopAnimationInContainer stops and
 * removes it whenever the preview is replaced, the dialog closes or the view is destroyed.
 */
package com.evbetra.amperepro.presentation

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.evbetra.amperepro.R
import com.evbetra.amperepro.databinding.FragmentThemeBinding
import com.evbetra.amperepro.presentation.premium.PaywallDialog
import com.evbetra.amperepro.service.ForegroundLockService
import com.evbetra.amperepro.view.CircuitPresentation
import com.evbetra.amperepro.view.CosmicPresentation
import com.evbetra.amperepro.view.FireFlyPresentation
import com.evbetra.amperepro.view.GeometricPresentation
import com.evbetra.amperepro.view.presentation.AuraPresentation
import com.evbetra.amperepro.view.presentation.InkDropPresentation
import com.evbetra.amperepro.view.presentation.MatrixPresentation
import com.evbetra.amperepro.view.presentation.MysticPresentation
import com.evbetra.amperepro.view.presentation.NebulaPresentation
import com.evbetra.amperepro.view.presentation.SnowFallPresentation
import com.evbetra.amperepro.view.presentation.SoundWavePresentation
import com.evbetra.amperepro.view.presentation.StarfieldWarpPresentation
import com.evbetra.amperepro.view.presentation.WaveViewPresentation

// Define keys for SharedPreferences
private const val PREFS_NAME = "ThemeFragmentPrefs"
/**
 * Only the theme's id string is stored, and it is matched against AnimationTheme.id when loading.
 */
private const val KEY_SELECTED_THEME_ID = "selectedThemeId"

class ThemeFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: FragmentThemeBinding? = null
    private val binding get() = _binding!!
    
    /**
     * This list object itself is passed to the adapter constructor, so populateAnimationThemes
     * refills it in place instead of assigning a new list.
     */
    private val animationThemes = mutableListOf<AnimationTheme>()
    private lateinit var animationThemeAdapter: AnimationThemeAdapter

    /**
     * Set to true only by purchasedPlan when the stored plan is "premium"; the dialog's Select
     * button reads it at click time.
     */
    private var isPremium = false


    /**
     * Assigned in onCreateView; saveSelectedTheme and loadLastSelectedTheme depend on that having
     * happened.
     */
    private lateinit var sharedPreferences: SharedPreferences

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentThemeBinding.inflate(inflater, container, false)
        // Opened before onViewCreated runs, because loadLastSelectedTheme reads it there.
        sharedPreferences = requireActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        populateAnimationThemes()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter needs the themes filled in onCreateView, and the restore needs both the list
        // and the binding, so these three calls keep this order.
        purchasedPlan()
        setupRecyclerView()
        loadLastSelectedTheme()
    }

    private fun populateAnimationThemes() {
        // Clearing first keeps repeated calls from duplicating entries; the insertion order below
        // is the grid order, and the first entry is the fallback theme on load.
        animationThemes.clear()

        // Add all the themes
        animationThemes.add(AnimationTheme("AuraPresentation", "Aura", getString(R.string.radiant_energy_waves_shimmer_gently_surrounding_everything_with_mysterious_glowing_light), { context, attrs -> AuraPresentation(context, attrs) }))
        animationThemes.add(AnimationTheme("CircuitPresentation", "Circuit", getString(R.string.electric_pulses_race_through_neon_circuits_simulating_a_futuristic_digital_neural_network), { context, attrs -> CircuitPresentation(context, attrs) }))
        animationThemes.add(AnimationTheme("CosmicPresentation", "Cosmic", getString(R.string.particles_drift_in_vast_space_mimicking_the_silent_breath_of_galaxies), { context, attrs -> CosmicPresentation(context, attrs) }))
        animationThemes.add(AnimationTheme("FireFlyPresentation", "Fireflies", getString(R.string.tiny_glowing_fireflies_flutter_in_darkness_creating_a_magical_nighttime_dance), { context, attrs -> FireFlyPresentation(context, attrs) }))
        animationThemes.add(AnimationTheme("GeometricPresentation", "Geometric", getString(R.string.shapes_shift_in_synchronized_motion_forming_dynamic_patterns_across_abstract_space), { context, attrs -> GeometricPresentation(context, attrs) }))
        animationThemes.add(AnimationTheme("InkDropPresentation", "Ink Drops", getString(R.string.dark_liquid_ink_spreads_and_merges_forming_poetic_waves_of_motion), { context, attrs -> InkDropPresentation(context, attrs) }))
        animationThemes.add(AnimationTheme("MatrixPresentation", "Matrix Rain", getString(R.string.encrypted_symbols_cascade_endlessly_evoking_a_digital_stream_of_consciousness), { context, attrs -> MatrixPresentation(context, attrs) }))
        animationThemes.add(AnimationTheme("MysticPresentation", "Mystic Flow", getString(R.string.soft_mystical_fog_flows_and_curls_like_enchanted_smoke_in_moonlight),{ context, attrs -> MysticPresentation(context, attrs) }))
        animationThemes.add(AnimationTheme("NebulaPresentation", "Nebula", getString(R.string.colorful_nebula_clouds_twist_in_space_echoing_the_birth_of_stars),{ context, attrs -> NebulaPresentation(context, attrs) }))
        animationThemes.add(AnimationTheme("SnowFallPresentation", "Snowfall", getString(R.string.snowflakes_gently_descend_from_above_blanketing_the_screen_in_peaceful_motion), { context, attrs -> SnowFallPresentation(context, attrs) }))
        animationThemes.add(AnimationTheme("SoundWavePresentation", "Sound Waves", getString(R.string.vibrating_lines_pulse_rhythmically_visualizing_the_raw_essence_of_sound), { context, attrs -> SoundWavePresentation(context, attrs) }))
        animationThemes.add(AnimationTheme("StarfieldWarpPresentation", "Star Warp", getString(R.string.stars_stretch_and_blur_rapidly_simulating_high_speed_space_time_travel),{ context, attrs -> StarfieldWarpPresentation(context, attrs) }))
        animationThemes.add(AnimationTheme("WaveViewPresentation", "Waves", getString(R.string.smooth_waves_ripple_fluidly_echoing_the_endless_rhythm_of_oceans),{ context, attrs -> WaveViewPresentation(context, attrs) }))

        // If the adapter is already initialized, notify it of the data change
        if (::animationThemeAdapter.isInitialized) {
            animationThemeAdapter.notifyDataSetChanged()
        }
    }

    private fun setupRecyclerView() {
        animationThemeAdapter = AnimationThemeAdapter(animationThemes) { theme ->
            showAnimationAlertDialog(theme)
        }
        binding.recyclerViewAnimations.apply {
            // Three columns: the 13 themes fill four full rows plus a fifth row holding one item.
            layoutManager = GridLayoutManager(requireContext(),3)
            adapter = animationThemeAdapter
            // Declares that item changes do not resize the RecyclerView itself; up to 5 off-screen
            // item views are kept cached.
            setHasFixedSize(true)
            setItemViewCacheSize(5)
        }
    }

    private fun showAnimationAlertDialog(theme: AnimationTheme) {
        val frameLayout = FrameLayout(requireContext())

        // The preview is 40% of screen height, e.g. a 2400 px tall screen gives 960 px.
        val heightPx = (resources.displayMetrics.heightPixels * 0.40).toInt()
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            heightPx
        )
        frameLayout.layoutParams = layoutParams

        // Padding values are raw pixels, not dp.
        frameLayout.setPadding(20, 20, 20, 20)

        // The preview is built and started before the dialog exists; isDialog = true makes it use
        // charge level 75.
        inflateAndShowAnimationView(theme, frameLayout, "DialogPreview_${theme.id}", isDialog = true)

        AlertDialog.Builder(requireContext())
            .setTitle(theme.displayName)
            .setMessage(theme.description)
            // A holder keeps frameLayout's own params; setView gives its view MATCH_PARENT params.
            .setView(FrameLayout(requireContext()).apply { addView(frameLayout) })
            .setPositiveButton("Select") { dialogInterface, _ ->
                if (isPremium) {
                    // A standard AlertDialog button closes the dialog after this click in either
                    // branch, so the dismiss listener clears the preview both ways.
                    updateChosenAnimation(theme)
                    saveSelectedTheme(theme.id)
                    // Runs only on a premium selection, after the new theme id has been saved.
                    ForegroundLockService.setPremiumOverlayAdded(false)
                    dialogInterface.dismiss()
                } else {
                    showPaywall()
                }
            }
            .setNegativeButton("Cancel", null)
            .setOnDismissListener {
                // Runs however the dialog closes (Select, Cancel, back or outside tap), so the
                // preview animation never outlives the dialog.
                stopAnimationInContainer(frameLayout)
            }
            .create()
            .show()
    }

    private fun purchasedPlan() {
        val context = requireContext()
        // When no plan was ever stored, the "none" default leaves isPremium false.
        val savedPlanType = getSavedPurchasedPlanTypeFromPaywall(context)

        savedPlanType?.let {
            // Only "premium" changes state; "ads_free", "none" and any other string leave
            // isPremium as it was.
            when (it) {
                "ads_free" -> {}
                "premium" -> {
                    isPremium = true
                }
                "none" -> {}
            }
        }
    }

    private fun getSavedPurchasedPlanTypeFromPaywall(context: Context): String? {
        // A separate preferences file from this fragment's own PREFS_NAME file.
        val prefs = context.getSharedPreferences("PaywallPrefs", Context.MODE_PRIVATE)
        return prefs.getString("purchased_plan_type", "none")
    }

    private fun stopAnimationInContainer(container: FrameLayout) {
        Log.d("ThemeFragment", "Stopping animations in container: ${container.id}")
        // Only children implementing StoppableAnimation get stopAnimation; others, such as the
        // error TextView, are just removed below.
        for (child in container.children) {
            if (child is StoppableAnimation) {
                child.stopAnimation()
                Log.d("ThemeFragment", "Stopped animation for: ${child.javaClass.simpleName}")
            }
        }
        // Leaves the container empty, so the next addView yields exactly one preview.
        container.removeAllViews()
    }

    private fun updateChosenAnimation(theme: AnimationTheme?) {
        val mainContainer = binding.frameChosenAnimation
        Log.d("ThemeFragment", "Updating chosen animation. Current children: ${mainContainer.childCount}")


        // Clearing before adding means only one animation runs in the main container at a time.
        stopAnimationInContainer(mainContainer)

        // theme is null only when the list is empty in loadLastSelectedTheme.
        if (theme == null) {
            binding.textViewAnimationName.text = "No Theme Selected"
            binding.textViewAnimationDescription.text = "Please select an animation from the list below."
            binding.textViewNoAnimationChosen.visibility = View.VISIBLE
            Log.d("ThemeFragment", "No theme to display in main preview.")
            return
        }

        binding.textViewNoAnimationChosen.visibility = View.GONE
        binding.textViewAnimationName.text = theme.displayName
        binding.textViewAnimationDescription.text = theme.description

        inflateAndShowAnimationView(theme, mainContainer, "MainPreview_${theme.id}", isDialog = false)
    }

    /**
     * The factory is called with null attrs; tagPrefix appears only in log messages.
     */
    private fun inflateAndShowAnimationView(theme: AnimationTheme, targetContainer: FrameLayout, tagPrefix: String, isDialog: Boolean) {
        try {
            Log.d("ThemeFragment", "Inflating: ${theme.displayName} for $tagPrefix. Current children in container: ${targetContainer.childCount}")

            val viewInstance = theme.viewProvider(requireContext(), null)

            // The main preview gets level 100 and the dialog preview 75; views not implementing
            // HasChargeLevelSetter get no level at all.
            if (viewInstance is HasChargeLevelSetter && !isDialog) {
                viewInstance.setChargeLevel(100, true)
            } else if (viewInstance is HasChargeLevelSetter && isDialog) {
                viewInstance.setChargeLevel(75, true)
            }

            targetContainer.addView(viewInstance)
            Log.d("ThemeFragment", "Successfully inflated: ${theme.displayName} ($tagPrefix). Container children: ${targetContainer.childCount}")
        } catch (e: Exception) {
            Log.e("ThemeFragment", "Error inflating animation view: ${theme.displayName} ($tagPrefix)", e)
            targetContainer.removeAllViews()
            val errorView = TextView(requireContext()).apply {
                text = "Error: ${theme.displayName}"
                gravity = Gravity.CENTER
                setTextColor(Color.RED)
            }
            targetContainer.addView(errorView)
        }
    }

    private fun saveSelectedTheme(themeId: String) {
        // apply() writes to disk asynchronously, so the click handler does not wait on storage.
        sharedPreferences.edit().putString(KEY_SELECTED_THEME_ID, themeId).apply()
        Log.d("ThemeFragment", "Theme saved: $themeId")
    }

    private fun loadLastSelectedTheme() {
        val lastSelectedThemeId = sharedPreferences.getString(KEY_SELECTED_THEME_ID, null)
        // E.g. a stored id no longer in the list finds nothing, so the first theme (Aura) is
        // loaded. The check below then sees the mismatch and removes the key.
        val themeToLoad = animationThemes.find { it.id == lastSelectedThemeId }
            ?: animationThemes.firstOrNull() // Fallback to the first theme in the list

        updateChosenAnimation(themeToLoad)
        // A null stored id (nothing saved yet) loads the first theme without touching preferences.
        if (lastSelectedThemeId != null && themeToLoad?.id != lastSelectedThemeId) {
            Log.w("ThemeFragment", "Saved theme ID $lastSelectedThemeId not found or invalid. Loaded default. Clearing invalid pref.")
            sharedPreferences.edit().remove(KEY_SELECTED_THEME_ID).apply()
        } else if (themeToLoad != null) {
            Log.d("ThemeFragment", "Loaded theme: ${themeToLoad.displayName}")
        } else {
            Log.d("ThemeFragment", "No themes available to load.")
        }
    }

    override fun onDestroyView() {
        Log.d("ThemeFragment", "onDestroyView called")
        // The binding is still valid here, so the main preview is stopped before super and the
        // nulling below.
        val mainChosenAnimationContainer = binding.frameChosenAnimation
        stopAnimationInContainer(mainChosenAnimationContainer)
        // Note: Animations inside AlertDialog are stopped in its OnDismissListener.

        super.onDestroyView()
        // After this, any access through binding throws until onCreateView runs again.
        _binding = null
    }


    private fun showPaywall() {
        // No result is observed here; isPremium is only re-read the next time onViewCreated runs.
        val paywallDialog = PaywallDialog()
        paywallDialog.show(requireActivity().supportFragmentManager, "PaywallDialog")
    }
}
