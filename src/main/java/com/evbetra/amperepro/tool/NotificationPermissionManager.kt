/*
 * Handles the POST_NOTIFICATIONS runtime permission. That permission only exists from Android 13
 * (API 33), so older versions count as granted. checkAndRequestPermission runs the caller's
 * callback at once when the permission is already granted. Otherwise it asks the system for it,
 * first showing an explanation dialog when the system reports that one is due. The system's answer
 * goes to the activity's own permission-result callback under REQUEST_CODE_NOTIFICATION; it does
 * not return here or trigger onPermissionGranted. showSettingsDialog is separate and sends the
 * user to this app's page in system settings.
 */
package com.evbetra.amperepro.tool

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object NotificationPermissionManager {

    /**
     * Request code sent with the permission request and handed back, together with the system's
     * answer, to the activity's permission-result callback.
     */
    private const val REQUEST_CODE_NOTIFICATION = 1001

    fun hasNotificationPermission(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
        } else true
    }

    fun checkAndRequestPermission(
        activity: Activity,
        onPermissionGranted: () -> Unit
    ) {

        if (hasNotificationPermission(activity)) {
            onPermissionGranted()
            return
        }

        // This is true when the user has refused before without choosing never to be asked again.
        // In that case the request waits until the dialog's button is tapped.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
            showRationaleDialog(activity) {
                requestPermission(activity)
            }
        } else {

            requestPermission(activity)
        }

    }

    private fun requestPermission(activity: Activity) {
        // Below API 33 there is no runtime permission to ask for, so nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                REQUEST_CODE_NOTIFICATION
            )
        }
    }

    private fun showRationaleDialog(activity: Activity, onAcknowledge: () -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle("Notification Permission")
            .setMessage("Our app requires notification permission to keep you updated with important status alerts.")
            .setPositiveButton("Got it") { dialog, _ ->
                onAcknowledge()
                dialog.dismiss()
            }
            .show()
    }

    fun showSettingsDialog(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle("İzin Gerekli")
            .setMessage("Bildirimleri göstermemize izin vermediniz. Uygulama ayarlarından bildirim iznini manuel olarak etkinleştirebilirsiniz.")
            .setPositiveButton("Ayarlara Git") { dialog, _ ->
                openAppSettings(activity)
                dialog.dismiss()
            }
            .setNegativeButton("İptal") { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    private fun openAppSettings(context: Context) {
        // The "package" URI with this app's package name opens its own details page. NEW_TASK lets
        // startActivity work even when the context is not an activity.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", context.packageName, null)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
