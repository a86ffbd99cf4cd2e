/*
 * Holds the state of an offerings fetch: Loading, then either Success or Error.
 */
package com.evbetra.amperepro.tool

import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.PurchasesError

sealed class OfferingsResult {
    object Loading : OfferingsResult()
    data class Success(val offerings: Offerings) : OfferingsResult()
    data class Error(val error: PurchasesError) : OfferingsResult()
}
