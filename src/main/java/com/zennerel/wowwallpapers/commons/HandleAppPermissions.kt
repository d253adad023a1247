/*
 * Checks for the two external storage permissions, requests them if needed and tracks the outcome
 * in permissionsStatus. checkAndRequestPermissions either marks them granted at once or starts a
 * system request with code 1. The host Activity must then forward its onRequestPermissionsResult
 * call here, which sets the final status and shows a toast if anything was refused. The
 * constructor's context has to be an Activity, because requesting casts it to one.
 */
package com.zennerel.wowwallpapers.commons

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.zennerel.wowwallpapers.R

class HandleAppPermissions(private val context: Context) {

    private val TAG = "HandleAppPermissions - "
    private val permissionsNeeded: Array<String> = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Request code matched in onRequestPermissionsResult; results that carry any other code are
     * ignored.
     */
    private val myPermissionCode = 1
    private var permissionsStatus = PermissionsStatus.NO_INIT

    fun checkAndRequestPermissions() {
        permissionsStatus = if (arePermissionsGranted(permissionsNeeded)) {
            PermissionsStatus.GRANTED
        } else {
            requestPermissions(permissionsNeeded)
            PermissionsStatus.REQUESTING
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        if (requestCode == myPermissionCode) {
            if (checkGrantedResults(grantResults)) {
                permissionsStatus = PermissionsStatus.GRANTED
            } else {
                permissionsStatus = PermissionsStatus.FAILED_OR_NOT_FULLY_GRANTED
                Log.d(TAG, "Not all permissions were granted!")
                Toast.makeText(context, context.getString(R.string.storagePermissionDenied), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Checks every permission without stopping early, and a single denial makes the result false.
     */
    private fun arePermissionsGranted(permissions: Array<String>): Boolean{
        var allAreGranted = true
        for (permission: String in permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                allAreGranted = false
        }
        return allAreGranted
    }

    private fun requestPermissions(permissions: Array<String>) {
        ActivityCompat.requestPermissions(context as Activity, permissions, myPermissionCode)
    }

    private fun checkGrantedResults(grantResults: IntArray) : Boolean {

        // An empty result array, as when the request is interrupted, counts as not granted.
        if (grantResults.isEmpty())
            return false

        return grantResults.all {
            it == PackageManager.PERMISSION_GRANTED
        }
    }


    enum class PermissionsStatus { NO_INIT, REQUESTING, GRANTED, FAILED_OR_NOT_FULLY_GRANTED}
}
