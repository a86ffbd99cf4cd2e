// Stand-in for Google Mobile Ads' AdView (an ad service, not served by the registries here): an
// empty view that holds the banner's place in layouts and loads no ads.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
