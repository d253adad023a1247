package com.zennerel.wowwallpapers.wallpapers.set

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.zennerel.wowwallpapers.R
import com.zennerel.wowwallpapers.activities.MainActivity
import com.zennerel.wowwallpapers.notifications.NotificationService
import com.zennerel.wowwallpapers.wallpapers.models.WallpaperSetScreenType
import com.zennerel.wowwallpapers.wallpapers.set.modules.WallpaperSet
import java.io.File

/**
 * Hands a wallpaper to a crop program and sets the cropped image on the screens the user picked.
 */
class WallpaperCropAndSet {

    companion object {
        private const val CROP_ACTION = "com.android.camera.action.CROP"
        private const val CROPPED_FILE_NAME = "cropped_wallpaper.jpg"

        private var cropLauncher: ActivityResultLauncher<Intent>? = null
        private var screenType = WallpaperSetScreenType.HOME_AND_LOCK_SCREEN
        private var croppedFile: File? = null

        /**
         * Registers the handler of the crop program's result; it must run in the activity's
         * onCreate. context must be an AppCompatActivity.
         */
        fun onCropResults(context: Context) {
            cropLauncher = (context as AppCompatActivity).registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    WallpaperSet(screenType).handleInBackground(context, Uri.fromFile(croppedFile))
                    NotificationService.showSavedImageNotification(context, croppedFile, null)
                    MainActivity.monetizing?.showAndLoadInterstitialAd()
                }
            }
        }

        /**
         * Asks for the screens, then sends the image at uri to the crop program, whose output goes
         * to a file:// Uri in the app's external pictures folder.
         */
        fun selectCropTypeAndSetTheResult(context: Context, uri: Uri) {
            AlertDialog.Builder(context)
                .setTitle(R.string.wallpaperScreenChoiceTitle)
                .setItems(R.array.wallpaperScreenChoices) { _, which ->
                    screenType = WallpaperSetScreenType.values()[which]
                    croppedFile = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), CROPPED_FILE_NAME)
                    val cropIntent = Intent(CROP_ACTION)
                        .setDataAndType(uri, "image/*")
                        .putExtra("crop", "true")
                        .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(croppedFile))
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    cropLauncher!!.launch(cropIntent)
                }
                .show()
        }
    }
}
