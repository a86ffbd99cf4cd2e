// Stand-in for Firebase (analytics service, not served by the registries here): the entry point
// that PaywallFragment reaches Analytics through.
package com.google.firebase.ktx

object Firebase
