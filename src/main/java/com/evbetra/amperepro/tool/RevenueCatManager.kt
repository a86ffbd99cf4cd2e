/*
 * Wraps the RevenueCat Purchases SDK in one shared object. init must run before the other methods,
 * because they all go through Purchases.sharedInstance. fetchOfferings publishes Loading, then
 * Success or Error, through offeringsResult, and on success it stores the offerings in
 * cachedOfferings for getProductForPlan to read. purchase and checkSubscriptionStatus report
 * through callbacks and treat any active entitlement as a subscription.
 */
package com.evbetra.amperepro.tool

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.getCustomerInfoWith
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.interfaces.PurchaseCallback
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.StoreTransaction

object RevenueCatManager {
    private const val TAG = "RevenueCatManager"

    /**
     * Stays null until a fetchOfferings call succeeds, so getProductForPlan returns null before
     * that point.
     */
    private var cachedOfferings: Offerings? = null

    private val _offeringsResult = MutableLiveData<OfferingsResult>()
    /**
     * Read-only view that observers use; only this object writes the values.
     */
    val offeringsResult: LiveData<OfferingsResult> = _offeringsResult

    fun init(context: Context) {

        Purchases.configure(
            PurchasesConfiguration.Builder(
                context,
                "REVENUECAT_API_KEY"
            ).build()
        )

        Log.d(TAG, "RevenueCat SDK'sı başlatıldı.")
    }

    // Fetch offerings as LiveData (Result State pattern)
    fun fetchOfferings() {
        // Setting value directly must happen on the main thread, so fetchOfferings must be called
        // from it. The SDK callbacks below use postValue, which works from any thread.
        _offeringsResult.value = OfferingsResult.Loading

        Purchases.sharedInstance.getOfferingsWith(
            onError = { error ->
                Log.e(TAG, "Teklifler alınırken hata oluştu: ${error.message}")
                _offeringsResult.postValue(OfferingsResult.Error(error))
            },
            onSuccess = { offerings ->
                Log.d(TAG, "Teklifler başarıyla alındı.")
                cachedOfferings = offerings
                _offeringsResult.postValue(OfferingsResult.Success(offerings))
            }
        )
    }

    // Returns the StoreProduct for the given plan and period, or null if unavailable
    fun getProductForPlan(planType: PlanType, periodType: PeriodType): StoreProduct? {
        // Finds the offering whose key is the plan's identifier; for example, PREMIUM reads the
        // "premium" offering. A missing offering gives null.
        val offering = cachedOfferings?.get(planType.identifier) ?: run {
            Log.w(TAG, "${planType.identifier} teklifi bulunamadı.")
            return null
        }

        // Either package can be absent from an offering. In that case a warning is logged and null
        // is returned.
        val pkg: Package? = when (periodType) {
            PeriodType.MONTHLY -> offering.monthly
            PeriodType.ANNUAL -> offering.annual
        }

        if (pkg == null) {
            Log.w(TAG, "${planType.identifier} için ${periodType.name} paketi bulunamadı.")
        }

        return pkg?.product
    }

    // Perform purchase with Package and callback Boolean + optional error
    fun purchase(activity: Activity, pkg: Package, onResult: (Boolean, PurchasesError?) -> Unit) {
        val purchaseParams = PurchaseParams.Builder(activity, pkg).build()

        Purchases.sharedInstance.purchase(
            purchaseParams,
            object : PurchaseCallback {
                override fun onCompleted(storeTransaction: StoreTransaction, customerInfo: CustomerInfo) {
                    Log.d(TAG, "Satın alma başarılı: ${customerInfo.activeSubscriptions}")
                    if (customerInfo.entitlements.active.isNotEmpty()) {
                        onResult(true, null)
                    }
                }

                override fun onError(error: PurchasesError, userCancelled: Boolean) {
                    // A cancellation made by the user is not logged as an error, but onResult is
                    // still called with false and the error.
                    if (!userCancelled) {
                        Log.e(TAG, "Satın alma hatası: ${error.message}")
                    }
                    onResult(false, error)
                }
            }
        )
    }

    // Checks if user has any active subscription
    fun checkSubscriptionStatus(callback: (Boolean) -> Unit) {
        // Any failure to fetch customer info is reported as not subscribed.
        Purchases.sharedInstance.getCustomerInfoWith(
            onError = { _ ->
                callback(false)
            },
            onSuccess = { customerInfo ->
                val hasAnySubscription = customerInfo.entitlements.active.isNotEmpty()
                callback(hasAnySubscription)
            }
        )
    }
}
