/*
 * Shows a full-screen paywall where the user picks an ads-free or premium plan and a monthly or
 * yearly period, then buys or restores it through the Purchases shared instance. On view creation
 * it wires the listeners, checks existing entitlements, starts an async offerings fetch and
 * renders placeholders; when offerings arrive, safeUpdateUI re-renders prices from the cached
 * Offerings. selectedPlan and isYearly are the shared state that updateUI, findPackageToPurchase
 * and savePurchasedPlanToPrefs all read, so a purchase saves whichever card is selected when the
 * callback runs. Results are stored as a plan-type string in the PaywallPrefs shared preferences.
 */
package com.evbetra.amperepro.presentation.premium

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.evbetra.amperepro.MainActivity
import com.evbetra.amperepro.R
import com.evbetra.amperepro.databinding.FragmentPaywallBinding
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.getCustomerInfoWith
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.interfaces.PurchaseCallback
import com.revenuecat.purchases.models.StoreTransaction
import com.revenuecat.purchases.restorePurchasesWith

/**
 * The view binding is valid only between onCreateView and onDestroyView, and every UI method
 * depends on it.
 */
class PaywallDialog : DialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the dialog holds no views after they
     * are destroyed.
     */
    private var _binding: FragmentPaywallBinding? = null
    /**
     * Throws a NullPointerException if read while _binding is null, that is before onCreateView or
     * after onDestroyView; safeUpdateUI checks _binding before using it.
     */
    private val binding get() = _binding!!
    /**
     * Cached result of the last successful fetchOfferings. While it is null, updateUI shows "..."
     * prices and findPackageToPurchase returns null.
     */
    private var offerings: Offerings? = null
    /**
     * Decides both the price shown and whether the annual or monthly package is bought. Only the
     * period toggle listener changes it.
     */
    private var isYearly = true // Varsayılan: Yıllık planı göster
    private var selectedPlan = Plan.PREMIUM // Başlangıçta "premium" plan seçili olsun
    /**
     * Also picks the offering identifier ("premium" or "ad_free") and the saved plan-type string.
     */
    enum class Plan { ADS_FREE, PREMIUM }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the DialogFragment adds the returned root itself.
        _binding = FragmentPaywallBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Makes the window fill the screen with a transparent background, so the layout's own
        // background draws the dialog. The window exists only once the dialog is created, hence
        // the safe calls.
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Listeners are set before fetchOfferings so plan and period can be picked while offerings
        // load. The synchronous updateUI then renders with offerings still null, showing "..."
        // until the fetch callback renders again.
        setupClickListeners()
        getUserInfo()
        fetchOfferings()
        updateUI()
        setupToggleButtonTextColor()
        // A second checked listener, separate from the one in setupClickListeners, that reapplies
        // the text colors on every check change.
        binding.toggleGroupPeriod.addOnButtonCheckedListener { _, _, _ ->
            setupToggleButtonTextColor()
        }
    }
    /**
     * Gives the period buttons black text when checked and white otherwise through a
     * ColorStateList. A state list uses its first matching row, so the empty state array must come
     * last as the fallback.
     */
    private fun setupToggleButtonTextColor() {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked), // Seçili
            intArrayOf() // Seçili değil
        )

        val colors = intArrayOf(
            Color.BLACK, // Seçili olduğunda metin rengi
            Color.WHITE // Seçili olmadığında metin rengi
        )

        val colorStateList = ColorStateList(states, colors)

                binding.buttonMonthly.setTextColor(Color.WHITE)
                binding.buttonYearly.setTextColor(Color.WHITE)

        binding.buttonMonthly.setTextColor(colorStateList)
        binding.buttonYearly.setTextColor(colorStateList)
    }


    /**
     * Asks for the current customer info asynchronously. Any active entitlement, whatever its
     * identifier, records PLAN_TYPE_PREMIUM and shows a toast; with no active entitlement nothing
     * happens. requireContext runs inside the callback, so the fragment must still be attached
     * when the result arrives.
     */
    private fun getUserInfo() {
        Purchases.sharedInstance.getCustomerInfoWith { customerInfo ->
            if (customerInfo.entitlements.active.isNotEmpty()) {
                val sharedPrefs = requireContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                sharedPrefs.edit().apply {
                    putString(KEY_PURCHASED_PLAN_TYPE, PLAN_TYPE_PREMIUM)
                    apply()
                }
                Toast.makeText(requireContext(), "Already have subscription.", Toast.LENGTH_SHORT).show()

            }
        }
    }
    /**
     * Fetches offerings asynchronously and caches them. The view and isAdded check keeps a late
     * result from rendering into a dismissed dialog. The purchase button also calls this again
     * when no package is found, which replaces the cache.
     */
    private fun fetchOfferings() {
        Purchases.sharedInstance.getOfferingsWith(
            onError = { error ->
                if (view != null && isAdded) {
                }
            },
            onSuccess = { receivedOfferings ->
                offerings = receivedOfferings
                if (view != null && isAdded) {
                    safeUpdateUI()
                }
            }
        )
    }

    /**
     * Card taps and the period toggle only change state and render again; nothing is bought until
     * the start button is pressed.
     */
    private fun setupClickListeners() {

        binding.buttonClose.setOnClickListener {
            dismiss()
        }

        // ---- Plan Seçimi ----
        binding.cardAdsFree.setOnClickListener {
            // Skips rendering again when the tapped card is already selected.
            if (selectedPlan != Plan.ADS_FREE) {
                selectedPlan = Plan.ADS_FREE
                safeUpdateUI() // Görünümü güncelle
            }
        }
        binding.cardPremium.setOnClickListener {
            if (selectedPlan != Plan.PREMIUM) {
                selectedPlan = Plan.PREMIUM
                safeUpdateUI() // Görünümü güncelle

            }
        }

        // ---- Dönem Seçimi ----
        binding.toggleGroupPeriod.addOnButtonCheckedListener { group, checkedId, isChecked ->
            if (isChecked) {
                // Only the checked event is used. The unchecked event fired for the other button
                // is ignored, so isYearly changes once per switch.
                isYearly = (checkedId == R.id.buttonYearly)
                safeUpdateUI() // Fiyatları güncelle
            }
        }



        // ---- Satın Alma ----
        binding.buttonStartTrial.setOnClickListener {
            // A null package means offerings have not loaded or the chosen offering lacks that
            // period. In that case the button shows a toast and fetches again instead of
            // purchasing.
            val packageToPurchase = findPackageToPurchase()
            if (packageToPurchase != null) {
                purchasePackage(packageToPurchase)
            } else {
                Toast.makeText(requireContext(), "Please try again", Toast.LENGTH_SHORT).show()
                fetchOfferings() // Teklifleri yeniden yükle
            }
        }

        // ---- İkincil Butonlar ----
        binding.textRestore.setOnClickListener {
            restoreUserPurchases()
        }
        binding.textTerms.setOnClickListener {
            // Opens the terms page in whichever app handles ACTION_VIEW for that URI.
            startActivity(Intent(Intent.ACTION_VIEW, "https://docs.example/terms".toUri()))
        }
        binding.textPrivacy.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, "https://privacy.example/policy".toUri()))
        }
    }

    // ---- Paketi Satın Alma Fonksiyonu ----
    private fun purchasePackage(packageToPurchase: Package) {

        // Stays disabled until a callback returns, so a second tap cannot start a parallel
        // purchase flow.
        binding.buttonStartTrial.isEnabled = false // Tekrar tekrar tıklamayı engelle

        // The builder takes the host activity because the store purchase sheet is launched from
        // it.
        val purchaseParams = PurchaseParams.Builder(requireActivity(), packageToPurchase).build()
        Purchases.sharedInstance.purchase(purchaseParams, object : PurchaseCallback {
            override fun onCompleted(storeTransaction: StoreTransaction, customerInfo: CustomerInfo) {
                // Buton düzelsin
                binding.apply {
                    buttonStartTrial.isEnabled = true
                }

                // Success is judged by any active entitlement, not by the entitlement of the
                // package just bought.
                if (customerInfo.entitlements.active.isNotEmpty()){
                    try {
                        // Writes the currently selected plan before dismiss closes the dialog.
                        savePurchasedPlanToPrefs()
                        Toast.makeText(requireActivity(), "Subscription Started!", Toast.LENGTH_SHORT).show()
                        dismiss()

                    } catch (e: Exception) {
                    }
                } else {
                    Toast.makeText(requireActivity(), "Error: Subscription not completed.", Toast.LENGTH_LONG).show()
                }
            }

            // userCancelled suppresses the error toast, so backing out of the store sheet shows
            // nothing; the button is re-enabled either way.
            override fun onError(error: PurchasesError, userCancelled: Boolean) {
                try {
                    binding.apply {
                        buttonStartTrial.isEnabled = true
                    }

                    if (!userCancelled) {
                        Toast.makeText(requireContext(), "Error: ${error.message}", Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                }
            }
        })
    }
    /**
     * Wrapper used from async callbacks and listeners. It renders only while the binding exists,
     * and an exception from updateUI does not reach the caller.
     */
    private fun safeUpdateUI() {
        try {
            if (_binding != null) {
                updateUI()
            }
        } catch (e: Exception) {
            // updateUI() çağrısı sırasında da hata oluşabilir
        }
    }

    /**
     * Maps selectedPlan to its stored string and writes it with apply, which persists
     * asynchronously. It logs and returns early when the fragment has no context.
     */
    private fun savePurchasedPlanToPrefs() {
        if (context == null) {
            // Fragment henüz bir Context'e bağlı değilse, bu işlemi yapma.
            Log.e("PaywallFragment", "Context is null, cannot save to SharedPreferences.")
            return
        }

        val sharedPrefs = requireContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        sharedPrefs.edit().apply {
            val planTypeToSave = when (selectedPlan) {
                Plan.ADS_FREE -> PLAN_TYPE_ADS_FREE
                Plan.PREMIUM -> PLAN_TYPE_PREMIUM
            }
            putString(KEY_PURCHASED_PLAN_TYPE, planTypeToSave)
            apply()
        }
        Log.d("PaywallFragment", "Saved purchased plan to SharedPreferences: ${if (selectedPlan == Plan.PREMIUM) PLAN_TYPE_PREMIUM else PLAN_TYPE_ADS_FREE}")
        Toast.makeText(requireContext(), "${if (selectedPlan == Plan.PREMIUM) PLAN_TYPE_PREMIUM else PLAN_TYPE_ADS_FREE} plan saved.", Toast.LENGTH_SHORT).show()
    }
    /**
     * Returns PLAN_TYPE_NONE when nothing was ever saved. It reads from the Context it is given
     * rather than the dialog's own.
     */
    fun getSavedPurchasedPlanType(context: Context): String? {
        val sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return sharedPrefs.getString(KEY_PURCHASED_PLAN_TYPE, PLAN_TYPE_NONE)
    }

    /**
     * Renders the whole screen from selectedPlan, isYearly and offerings, so it can be called any
     * number of times. It needs a live binding and an attached context.
     */
    private fun updateUI() {


        // Kartların seçili durumu
        binding.cardAdsFree.isSelected = (selectedPlan == Plan.ADS_FREE)
        binding.cardPremium.isSelected = (selectedPlan == Plan.PREMIUM)

        binding.layoutAdsFree.radioAdsFree.isChecked = (selectedPlan == Plan.ADS_FREE)
        binding.layoutPremium.radioPremium.isChecked = (selectedPlan == Plan.PREMIUM)

        val colorWhite = ContextCompat.getColor(requireContext(), R.color.white)
        val colorGray = ContextCompat.getColor(requireContext(), R.color.divider_color)

        // ---- Paketleri ve Fiyatları Bul ----
        val adFreePackage = if (isYearly) offerings?.get("ad_free")?.annual else offerings?.get("ad_free")?.monthly
        // A missing offering or period gives a null package, which shows "..." as the price.
        val premiumPackage = if (isYearly) offerings?.get("premium")?.annual else offerings?.get("premium")?.monthly

        // ---- İçerik Güncellemeleri ----

        // Ads-Free Kartı
        binding.layoutAdsFree.price.text = adFreePackage?.product?.price?.formatted ?: "..."
        // Yearly only: the annual price in micros divided by 12,000,000 gives the monthly amount.
        // For example, 47,990,000 micros / 12,000,000 = 3.999…, shown as "4.00" with the currency
        // code. String.format uses the default locale, so the decimal separator may be a comma.
        binding.layoutAdsFree.monthlyEquivalent.text = if (isYearly && adFreePackage != null) {
            "(equals ${String.format("%.2f %s", (adFreePackage.product.price.amountMicros / 12_000_000.0), adFreePackage.product.price.currencyCode)} /mo)"
        } else {
            ""
        }
        // Setting isVisible to false makes the view GONE, so for monthly plans or before offerings
        // load the empty text takes no space.
        binding.layoutAdsFree.monthlyEquivalent.isVisible = isYearly && adFreePackage != null

        // Premium Kartı
        binding.layoutPremium.price.text = premiumPackage?.product?.price?.formatted ?: "..."
        binding.layoutPremium.monthlyEquivalent.text = if (isYearly && premiumPackage != null) {
            "(equals ${String.format("%.2f %s", (premiumPackage.product.price.amountMicros / 12_000_000.0), premiumPackage.product.price.currencyCode)} /mo)"
        } else {
            ""
        }
        binding.layoutPremium.monthlyEquivalent.isVisible = isYearly && premiumPackage != null

        // ---- Deneme Butonu Güncellemeleri ----
        binding.buttonStartTrial.apply {

            text = if (isYearly) "START 3-DAY FREE TRIAL" else "START 3-DAY FREE TRIAL"

        }

    }


    /**
     * Checks premium first, so a user with both entitlements is recorded as premium. Each found
     * entitlement saves its plan type and dismisses the dialog; otherwise the dialog stays open.
     */
    private fun restoreUserPurchases() {
        // butonu devre dışı bırakma, işlem bitince tekrar aç
        binding.textRestore.isEnabled = false

        Purchases.sharedInstance.restorePurchasesWith(
            onError = { error ->
                Toast.makeText(
                    requireContext(),
                    "Error: ${error.message}",
                    Toast.LENGTH_LONG
                ).show()
                binding.textRestore.isEnabled = true // Geri yükleme butonunu aç
            },
            onSuccess = { customerInfo ->
                binding.textRestore.isEnabled = true // Geri yükleme butonunu aç

                val premiumEntitlement = customerInfo.entitlements["premium"]
                if (premiumEntitlement != null && premiumEntitlement.isActive) {
                    Toast.makeText(
                        requireContext(),
                        "Restored subscription.",
                        Toast.LENGTH_LONG
                    ).show()
                    // Stores the same string a premium purchase stores, so readers of the
                    // preference cannot tell a restore from a purchase.
                    saveRestoredPlanToPrefs(PLAN_TYPE_PREMIUM)
                    dismiss()
                } else {
                    // Premium değilse ad free'ye bak
                    val adFreeEntitlement = customerInfo.entitlements["ad_free"]
                    if (adFreeEntitlement != null && adFreeEntitlement.isActive) {
                        Toast.makeText(
                            requireContext(),
                            "'Restored subscription.",
                            Toast.LENGTH_LONG
                        ).show()
                        // The entitlement identifier is "ad_free", but the stored value is
                        // PLAN_TYPE_ADS_FREE, "ads_free".
                        saveRestoredPlanToPrefs(PLAN_TYPE_ADS_FREE)
                        dismiss()
                    } else {
                        Toast.makeText(
                            requireContext(),
                            "There is no active subscription.",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        )
    }

    /**
     * Writes the given plan type without a toast, and returns without writing when the fragment is
     * detached.
     */
    private fun saveRestoredPlanToPrefs(planType: String) {
        if (context == null) return

        val sharedPrefs = requireContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        sharedPrefs.edit().apply {
            putString(KEY_PURCHASED_PLAN_TYPE, planType)
            apply()
        }
        Log.d("PaywallFragment", "Geri yüklenen plan SharedPreferences'e kaydedildi: $planType")
    }







    /**
     * Uses the same lookup as updateUI, so the package bought is the one whose price is shown for
     * the current selection.
     */
    private fun findPackageToPurchase(): Package? {
        val planIdentifier = if (selectedPlan == Plan.PREMIUM) "premium" else "ad_free"
        val targetOffering = offerings?.get(planIdentifier)

        var finalPackageToBuy = if (isYearly) targetOffering?.annual else targetOffering?.monthly

        return finalPackageToBuy

    }

    private fun goToMain() {
        if (activity == null || !isAdded) {
            return
        }
        // Starts MainActivity in a new, cleared task and then finishes the host activity. It
        // returns without navigating when the fragment is detached.
        val intent = Intent(requireActivity(), MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
        requireActivity().finish()
    }

    private fun showPaywall() {
        PaywallDialog().show(requireActivity().supportFragmentManager, "PaywallDialog")
    }
    /**
     * Clearing _binding after super releases the views. Any later binding read throws, which
     * safeUpdateUI guards against.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * The preference file and keys are public so other code can read the saved plan. The stored
     * ads-free value "ads_free" differs from the "ad_free" offering and entitlement identifier.
     */
    companion object {
        const val PREFS_NAME = "PaywallPrefs"
        const val KEY_PURCHASED_PLAN_TYPE = "purchased_plan_type"
        const val PLAN_TYPE_PREMIUM = "premium"
        const val PLAN_TYPE_ADS_FREE = "ads_free"
        const val PLAN_TYPE_NONE = "none"
    }
}
