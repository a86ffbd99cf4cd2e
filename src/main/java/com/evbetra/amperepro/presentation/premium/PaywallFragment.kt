/*
 * Runs a subscription paywall with two tiers, ad-free and premium, each sold monthly or annually,
 * using packages loaded from the shared RevenueCat Purchases instance. Three fields hold the
 * screen state: selectedPlan, isYearly and offerings. Click listeners change them and call
 * safeUpdateUI to re-render the cards and prices, and findPackageToPurchase reads the same three
 * to choose the package to buy. When the view is created, the code also checks the customer's
 * active entitlements and either records a plan and leaves, or clears the stored plan and theme. A
 * purchase or restore that succeeds writes the plan type to PaywallPrefs and relaunches
 * MainActivity as a fresh task.
 */
package com.evbetra.amperepro.presentation.premium

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.evbetra.amperepro.MainActivity
import com.evbetra.amperepro.R
import com.evbetra.amperepro.databinding.FragmentPaywallBinding
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.getCustomerInfoWith
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.restorePurchasesWith
import com.revenuecat.purchases.interfaces.PurchaseCallback
import com.revenuecat.purchases.models.StoreTransaction

/**
 * The screen's state lives on the fragment instance, so selectedPlan, isYearly and offerings
 * outlive a destroyed view, while the binding does not.
 */
class PaywallFragment : Fragment() {

    // Seçilebilir planlar için bir enum tanımlayalım
    enum class Plan {
        /**
         * The offering lookups use the identifier "ad_free" for this tier, but it is stored in
         * prefs as PLAN_TYPE_ADS_FREE, "ads_free".
         */
        ADS_FREE,
        /**
         * Maps to the identifier "premium" both for the offering lookup and for the stored plan
         * type.
         */
        PREMIUM
    }

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentPaywallBinding? = null


    /**
     * Null until the first getOfferingsWith success. While it is null, updateUI shows "..." prices
     * and findPackageToPurchase returns null.
     */
    private var offerings: Offerings? = null
    /**
     * True selects each offering's annual package, false its monthly one. The period toggle group
     * sets it.
     */
    private var isYearly: Boolean = true // Varsayılan olarak yıllık seçili gelsin

    // Varsayılan olarak "Premium" seçili gelsin
    private var selectedPlan: Plan = Plan.PREMIUM
    /**
     * Assigned at the end of onViewCreated, so it is ready before any click on the start-trial
     * button can log through it.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Throws NullPointerException when read outside the view's lifetime. The try/catch blocks in
     * safeUpdateUI and the purchase callbacks rely on that throw.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passes false for attach because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentPaywallBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The first updateUI runs before offerings arrive, so it shows placeholder prices. getUserInfo
     * and fetchOfferings finish later, in their callbacks.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // UI elemanlarını ayarla
        updateUI()
        setupClickListeners()
        getUserInfo()
        // RevenueCat'ten ürünleri çek
        fetchOfferings()
        setupToggleButtonTextColor()
        firebaseAnalytics = Firebase.analytics

    }


    private fun setupToggleButtonTextColor() {
        // Renk durumları için bir liste oluşturun
        val states = arrayOf<IntArray>(
            intArrayOf(android.R.attr.state_checked), // Seçili olduğunda
            intArrayOf() // Diğer tüm durumlar (seçili değilken)
        )
// Durumlara karşılık gelen renkler
        val colors = intArrayOf(
            Color.BLACK, // Seçiliyken metin rengi: Siyah
            Color.WHITE  // Seçili değilken metin rengi: Beyaz
        )
        val colorStateList = ColorStateList(states, colors)
        // Both toggle buttons get the same gray text whether they are checked or not. updateUI
        // calls this on every refresh, so the gray is reapplied each time.
        binding.buttonMonthly.setTextColor(Color.GRAY)
        binding.buttonYearly.setTextColor(Color.GRAY)
    }

    /**
     * Entitlement check at startup. Any active entitlement, of either tier, is recorded as
     * "premium" and leaves the paywall. Otherwise the stored plan and the saved theme are cleared,
     * so the app treats the user as unsubscribed.
     */
    private fun getUserInfo() {
        Purchases.sharedInstance.getCustomerInfoWith(
            onSuccess = { customerInfo ->
                // Bu blok, kullanıcı bilgisi başarıyla alındıktan SONRA çalışır
                if (isAdded && activity != null) {

                    // Only whether the active set is empty matters here; which entitlement is
                    // active is never looked at.
                    if (customerInfo.entitlements.active.isNotEmpty()) {
                        Toast.makeText(
                            requireActivity(),
                            "Already have subscription.",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        val sharedPreferences =
                            requireActivity().getSharedPreferences("PaywallPrefs", Context.MODE_PRIVATE)
                        sharedPreferences.edit()
                            .putString("purchased_plan_type", "premium")
                            .apply()
                        goToMain()
                    } else {
                        // With the key removed, getSavedPurchasedPlanType falls back to
                        // PLAN_TYPE_NONE.
                        val sharedPreferences =
                            requireActivity().getSharedPreferences("PaywallPrefs", Context.MODE_PRIVATE)
                        sharedPreferences.edit()
                            .remove("purchased_plan_type")
                            .apply()

                        // Abonelik yoksa seçili temayı da sıfırla
                        val themePrefs =
                            requireContext().getSharedPreferences("ThemeFragmentPrefs", Context.MODE_PRIVATE)

                        // Removing selectedThemeId drops the user's saved theme choice along with
                        // the plan.
                        themePrefs.edit()
                            .remove("selectedThemeId")
                            .apply()
                    }
                }
            }
        )
    }

    /**
     * Loads the offerings. A failure leaves the previous value in place, and the start-trial
     * button calls this again when it finds no package.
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
                    // The offerings are saved even when the view is gone. They are only drawn if
                    // the fragment still has a view.
                    safeUpdateUI() // Güvenli UI güncelleme
                }
            }
        )
    }

    /**
     * Wraps updateUI so that any exception it throws is swallowed, including the
     * NullPointerException that the binding getter throws after onDestroyView.
     */
    private fun safeUpdateUI() {
        try {
            // binding null olmadığından emin ol
            if (binding != null) {
                updateUI()
            }
        } catch (e: Exception) {
            // Hata durumunda sessizce geç - bu kritik değil
        }
    }

    private fun setupClickListeners() {
        // Closing skips any purchase and goes straight to MainActivity.
        binding.buttonClose.setOnClickListener { goToMain() }

        binding.cardAdsFree.setOnClickListener {
            // Re-renders only when the plan actually changes, so tapping the card that is already
            // selected does nothing.
            if (selectedPlan != Plan.ADS_FREE) {
                selectedPlan = Plan.ADS_FREE
                safeUpdateUI() // Güvenli UI güncelleme
            }
        }

        binding.cardPremium.setOnClickListener {
            if (selectedPlan != Plan.PREMIUM) {
                selectedPlan = Plan.PREMIUM
                safeUpdateUI() // Güvenli UI güncelleme
            }
        }

        // The toggle group reports both the button that became unchecked and the one that became
        // checked. Only the checked event is acted on. For example, moving from yearly to monthly
        // ignores the yearly uncheck and sets isYearly to false when monthly is checked.
        binding.toggleGroupPeriod.addOnButtonCheckedListener { group, checkedId, isChecked ->
            if (isChecked) {
                // Eğer seçilen buton Yıllık butonuysa isYearly'yi true yap
                isYearly = (checkedId == R.id.buttonYearly)
                safeUpdateUI() // Güvenli UI güncelleme
            }
        }

        binding.buttonStartTrial.setOnClickListener {
            // Null if the offerings are not loaded yet or the chosen offering has no package for
            // the chosen period. In that case the user is asked to retry and a fresh fetch starts.
            val packageToPurchase = findPackageToPurchase()
            if (packageToPurchase != null) {
                purchasePackage(packageToPurchase)
            } else {
                Toast.makeText(
                    requireContext(),
                    "Please try again !.",
                    Toast.LENGTH_SHORT
                )
                    .show()
                fetchOfferings()
            }
            // The analytics event is logged whether or not a package was found. With no package,
            // the string concatenation gives "prod :null".
            val bundle = Bundle() // Parametreleri tutacak bir paket
            bundle.putString("clicked", "prod :" + packageToPurchase?.product?.title)

            // Tıklama olayını Analytics'e kaydet
            firebaseAnalytics.logEvent("start_trial_clicked", bundle)
        }

        binding.textRestore.setOnClickListener {
            restoreUserPurchases()
        }

        binding.textTerms.setOnClickListener {
            val termsUrl = "https://terms.example/document"
            // The link opens through ACTION_VIEW in whatever app handles web URIs.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(termsUrl)))
        }

        binding.textPrivacy.setOnClickListener {
            val privacyUrl = "https://privacy.example/policy"
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl)))
        }
    }

    /**
     * Restores purchases and maps the restored entitlements to a stored plan type.
     */
    private fun restoreUserPurchases() {
        // Buton etkileşimini devre dışı bırakarak kullanıcıya geri bildirim ver
        binding.textRestore.isEnabled = false

        // The restore link stays disabled until one of the callbacks turns it back on, which
        // blocks repeated taps.
        Purchases.sharedInstance.restorePurchasesWith(
            onError = { error ->
                Toast.makeText(requireContext(), "Error: ${error.message}", Toast.LENGTH_LONG).show()
                // Hata durumunda butonu tekrar etkinleştir
                binding.textRestore.isEnabled = true
            },
            onSuccess = { customerInfo ->
                binding.textRestore.isEnabled = true

                val premiumEntitlement = customerInfo.entitlements["premium"]
                val adFreeEntitlement = customerInfo.entitlements["ad_free"]

                when {
                    // 1. Durum: Premium aboneliği bulundu
                    premiumEntitlement?.isActive == true -> {
                        // Premium is checked first, so a customer with both entitlements active is
                        // saved as "premium".
                        Toast.makeText(requireContext(), "Premium aboneliğiniz başarıyla geri yüklendi.", Toast.LENGTH_LONG).show()
                        saveRestoredPlanToPrefs("premium")
                        goToMain()
                    }
                    // 2. Durum: Reklamsız aboneliği bulundu
                    adFreeEntitlement?.isActive == true -> {
                        Toast.makeText(requireContext(), "'Reklamsız' aboneliğiniz başarıyla geri yüklendi.", Toast.LENGTH_LONG).show()
                        // The entitlement is looked up as "ad_free" but stored as "ads_free", the
                        // same value savePurchasedPlanToPrefs writes for ADS_FREE.
                        saveRestoredPlanToPrefs("ads_free")
                        goToMain()
                    }
                    // 3. Durum: Hiçbir aktif abonelik bulunamadı
                    else -> {
                        // With nothing to restore, the user stays on the paywall.
                        Toast.makeText(requireContext(), "Geri yüklenecek aktif bir abonelik bulunamadı.", Toast.LENGTH_LONG).show()
                    }
                }
            }
        )
    }


    /**
     * Returns without writing when the fragment is detached, so a late callback cannot crash on
     * requireContext.
     */
    private fun saveRestoredPlanToPrefs(planType: String) {
        // Fragment'ın context'ine erişilebildiğinden emin ol
        if (context == null) return

        val sharedPreferences = requireContext().getSharedPreferences("PaywallPrefs", Context.MODE_PRIVATE)
        // apply() updates the in-memory prefs at once and writes them to disk asynchronously.
        with(sharedPreferences.edit()) {
            putString(KEY_PURCHASED_PLAN_TYPE, planType)
            apply() // Değişiklikleri kaydet
        }
        Log.d("PaywallFragment", "Geri yüklenen plan SharedPreferences'e kaydedildi: $planType")
    }


    /**
     * Starts the store purchase flow for the chosen package, with the current activity as host.
     */
    private fun purchasePackage(packageToPurchase: Package) {

        // Satın alma işlemi başlamadan önce butonu devre dışı bırakalım
        binding.buttonStartTrial.isEnabled = false

        // PurchaseParams'ı kullanarak satın alma isteği oluşturalım
        val purchaseParams = PurchaseParams.Builder(requireActivity(), packageToPurchase).build()

        // The start-trial button stays disabled until one of the two callbacks runs, which
        // prevents a second purchase from starting.
        Purchases.sharedInstance.purchase(
            purchaseParams,
            object : PurchaseCallback {
                // Success is judged by whether any active entitlement exists. The plan that gets
                // stored comes from selectedPlan as it stands when this callback runs.
                override fun onCompleted(
                    storeTransaction: StoreTransaction,
                    customerInfo: com.revenuecat.purchases.CustomerInfo
                ) {
                    // Fragment hala aktif mi kontrol et
                    try {
                        // After onDestroyView the binding getter throws, and the catch skips
                        // everything that follows, including the prefs write and the navigation.
                        if (binding != null) {
                            binding.buttonStartTrial.isEnabled = true
                        }

                        // Satın alma başarılıysa aktif bir yetkimiz olmalı
                        if (customerInfo.entitlements.active.isNotEmpty()) {
                            // Seçilen planı SharedPreferences'e kaydet
                            savePurchasedPlanToPrefs()
                            Toast.makeText(
                                requireContext(),
                                "Subscription started!",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            goToMain()
                        }
                    } catch (e: Exception) {
                    }
                }

                // Re-enables the button and reports the error, unless the user cancelled.
                override fun onError(error: PurchasesError, userCancelled: Boolean) {
                    // Fragment hala aktif mi kontrol et
                    try {
                        if (binding != null) {
                            binding.buttonStartTrial.isEnabled = true
                        }

                        // Cancelling in the store sheet is silent, so closing the dialog shows no
                        // error.
                        if (!userCancelled) {
                            Toast.makeText(
                                requireContext(),
                                "Error: ${error.message}",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        )
    }

    /**
     * Records the plan chosen on the paywall, using the same file and key that the restore path
     * and getUserInfo use.
     */
    private fun savePurchasedPlanToPrefs() {
        if (context == null) {
            Log.e("PaywallFragment", "Context is null, cannot save to SharedPreferences.")
            return
        }

        val sharedPreferences = requireContext().getSharedPreferences(
            PREFS_NAME,
            Context.MODE_PRIVATE
        )
        val editor = sharedPreferences.edit()

        // The when is exhaustive over Plan, so adding a constant will not compile until it is
        // mapped here.
        val planTypeString = when (selectedPlan) {
            Plan.ADS_FREE -> PLAN_TYPE_ADS_FREE // "ads_free"
            Plan.PREMIUM -> PLAN_TYPE_PREMIUM   // "premium"
        }

        editor.putString(KEY_PURCHASED_PLAN_TYPE, planTypeString)
        editor.apply() // Değişiklikleri kaydet

        Log.d("PaywallFragment", "Saved purchased plan to SharedPreferences: $planTypeString")
        // Opsiyonel: Toast mesajı
        Toast.makeText(
            requireContext(),
            "$planTypeString plan saved.",
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Reads the stored plan from the given context. It returns PLAN_TYPE_NONE when nothing is
     * stored, for example after getUserInfo has removed the key.
     */
    fun getSavedPurchasedPlanType(context: Context): String? {
        val sharedPreferences = context.getSharedPreferences(
            PREFS_NAME,
            Context.MODE_PRIVATE
        )
        return sharedPreferences.getString(KEY_PURCHASED_PLAN_TYPE, PLAN_TYPE_NONE)
        // Varsayılan değer olarak "none" kullanılıyor (PaywallFragment.PLAN_TYPE_NONE)
    }

    /**
     * Redraws the whole screen from selectedPlan, isYearly and offerings. It has no side effects
     * beyond the views, so it can be called repeatedly.
     */
    private fun updateUI() {

        // --- Seçim Durumunu Güncelle ---
        binding.cardAdsFree.isSelected = selectedPlan == Plan.ADS_FREE
        binding.cardPremium.isSelected = selectedPlan == Plan.PREMIUM

        binding.layoutAdsFree.radioAdsFree.isChecked = selectedPlan == Plan.ADS_FREE
        binding.layoutPremium.radioPremium.isChecked = selectedPlan == Plan.PREMIUM

        val selectedTextColor = ContextCompat.getColor(requireContext(), R.color.white)
        val unselectedTextColor = ContextCompat.getColor(requireContext(), R.color.divider_color)

        setupToggleButtonTextColor()

        // --- Fiyatları ve Paketleri Dinamik Olarak Güncelle ---
        val adsFreePackage = if (isYearly) offerings?.get("ad_free")?.annual else offerings?.get("ad_free")?.monthly
        // Each tier's package is found by offering identifier and then period. Any null along the
        // chain leaves the price text as "...".
        val premiumPackage = if (isYearly) offerings?.get("premium")?.annual else offerings?.get("premium")?.monthly

        // Ads-Free planı için fiyatları güncelle
        binding.layoutAdsFree.price.text = adsFreePackage?.product?.price?.formatted ?: "..."
        // The monthly equivalent is the annual price in micros divided by 12,000,000. For example,
        // 29,990,000 micros gives 2.49917, printed as "2.50", and the formatting follows the
        // default locale.
        binding.layoutAdsFree.monthlyEquivalent.text = if (isYearly && adsFreePackage != null) {
            val monthlyPrice = adsFreePackage.product.price.amountMicros / 12_000_000.0
            "(equals ${"%.2f %s".format(monthlyPrice, adsFreePackage.product.price.currencyCode)} /mo)"
        } else { "" }
        // Yıllık seçiliyken aylık karşılığını göster, aylıkken gizle
        binding.layoutAdsFree.monthlyEquivalent.isVisible = isYearly && adsFreePackage != null

        // Premium planı için fiyatları güncelle
        binding.layoutPremium.price.text = premiumPackage?.product?.price?.formatted ?: "..."
        // Same monthly-equivalent calculation, applied to the premium annual package.
        binding.layoutPremium.monthlyEquivalent.text = if (isYearly && premiumPackage != null) {
            val monthlyPrice = premiumPackage.product.price.amountMicros / 12_000_000.0
            "(equals ${"%.2f %s".format(monthlyPrice, premiumPackage.product.price.currencyCode)} /mo)"
        } else { "" }
        // Hidden for monthly packages and while no package is loaded, so the empty text never
        // takes up space.
        binding.layoutPremium.monthlyEquivalent.isVisible = isYearly && premiumPackage != null

        // --- Ana Satın Alma Butonunu Güncelle ---
        binding.buttonStartTrial.text = getString(R.string.start_3_day_free_trial)

    }

    /**
     * Chooses the package the start-trial button will buy, using the same identifier and period
     * rules as updateUI. It returns null when that package is missing.
     */
    private fun findPackageToPurchase(): Package? {
        val offeringIdentifier = if (selectedPlan == Plan.PREMIUM) "premium" else "ad_free"
        return if (isYearly) {
            offerings?.get(offeringIdentifier)?.annual
        } else {
            offerings?.get(offeringIdentifier)?.monthly
        }
    }

    /**
     * Called from async callbacks, so it does nothing once the fragment has lost its activity.
     */
    private fun goToMain() {
        if (activity != null && isAdded) {
            val mainIntent = Intent(requireActivity(), MainActivity::class.java)
            // Clearing the task removes the paywall from the back stack, so Back cannot return to
            // it.
            mainIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(mainIntent)
            requireActivity().finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view tree. After this, reading binding throws.
        _binding = null
    }

    /**
     * These keys are shared by the purchase, restore and read paths, which must all agree on one
     * file name and key.
     */
    companion object {
        const val PREFS_NAME = "PaywallPrefs" // SharedPreferences dosya adı
        const val KEY_PURCHASED_PLAN_TYPE = "purchased_plan_type" // Kaydedilen plan türü için anahtar

        /**
         * Spelled differently from the "ad_free" offering and entitlement identifier.
         */
        const val PLAN_TYPE_ADS_FREE = "ads_free"
        const val PLAN_TYPE_PREMIUM = "premium"
        /**
         * Returned only as the default in getSavedPurchasedPlanType; no code path writes it.
         */
        const val PLAN_TYPE_NONE = "none" // Eğer hiçbir plan satın alınmamışsa veya varsayılan
    }


}
